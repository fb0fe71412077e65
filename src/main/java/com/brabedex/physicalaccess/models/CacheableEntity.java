package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
/**
 * Describes a Styx entity that can be cached locally.
 * <p/>
 * Used for storing the entity in the local database.
 */
abstract public class CacheableEntity {
    /**
     * Primary key set by the caller, not generated, so every subclass needs its id set before the
     * row is created.
     */
    @DatabaseField(id = true)
    private int id;

    protected CacheableEntity() {
    }

    /**
     * Gets the entity id.
     * <p/>
     * Used as the primary key for the entity in the local database.
     *
     * @return The entity id.
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the entity id.
     * <p/>
     * Used as the primary key for the entity in the local database.
     *
     * @param id The entity id.
     */
    public void setId(int id) {
        this.id = id;
    }
}
