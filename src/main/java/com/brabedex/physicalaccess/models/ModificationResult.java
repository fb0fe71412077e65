/*
 * Reports the id of a changed item together with a revision number, both as plain ints.
 */
package com.brabedex.physicalaccess.models;

public class ModificationResult {

    private int id;

    private int revision;

    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int value) {
        this.revision = value;
    }


}
