package com.brabedex.physicalaccess.models;

/**
 * SystemActionCommand stores this by constant name; renaming one breaks existing rows.
 */
public enum SystemActionCommandScope {
    /**
     * Only the specific object returned by the EntityId (Ignores sub objects)
     **/
    CmdID,
    /**
     * Sends the command to all objects under the specified object
     **/
    CmdAll,
}
