/*
 * Pairs a list of changed entities with a list of deleted integer ids.
 */
package com.brabedex.physicalaccess.models;

import java.util.List;

public class DeltaUpdates<T> {

    private List<T> entities;

    private List<Integer> deletedIds;

    /**
     * Both lists are stored as passed, without copying or null checks, so later changes by the
     * caller show through the getters.
     */
    public DeltaUpdates(List<T> entities, List<Integer> deletedIds) {
        super();
        this.entities = entities;
        this.deletedIds = deletedIds;
    }
    public List<T> getEntities() {
        return this.entities;
    }
    public List<Integer> getDeletedIds() {
        return this.deletedIds;
    }

}
