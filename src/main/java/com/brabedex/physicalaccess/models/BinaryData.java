package com.brabedex.physicalaccess.models;

/**
 * This class is not persisted. It holds a file sent to the ACS Web Service, such as a user image.
 */
public class BinaryData {

    private String filename;

    private byte[] file;

    public String getFilename() {
        return filename;
    }

    public byte[] getFile() {
        return file;
    }
}
