package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * Describes a Styx access group table entity.
 * <p>
 * Used for storing the access group entity in the local database.
 * </p>
 *
 */
@DatabaseTable()
public class AccessGroup
        extends CacheableEntity {
    @DatabaseField()
    private String name;

    /**
     * With eager loading, every reader level row is read whenever the group is queried. The
     * ReaderLevel table must hold a foreign field back to AccessGroup.
     */
    @ForeignCollectionField(eager = true)
    private Collection<ReaderLevel> readerLevels;

    /**
     * Same eager loading as readerLevels, so each FloorGroupLevel needs a foreign field back to
     * AccessGroup.
     */
    @ForeignCollectionField(eager = true)
    private Collection<FloorGroupLevel> floorGroupLevels;

    /**
     * Same eager loading as readerLevels, so each ReaderGroupLevel needs a foreign field back to
     * AccessGroup.
     */
    @ForeignCollectionField(eager = true)
    private Collection<ReaderGroupLevel> readerGroupLevels;

    /**
     * ORMLite needs a no-argument constructor to build rows read from the database.
     */
    public AccessGroup() {
    }

    /**
     * Gets the name of the access group.
     *
     * @return Name of the access group.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the access group.
     *
     * @param name Name of the access group.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the {@link ReaderLevel} collection.
     *
     * @return {@link ReaderLevel} collection.
     */
    public Collection<ReaderLevel> getReaderLevels() {
        return readerLevels;
    }

    /**
     * Sets the {@link ReaderLevel} collection.
     *
     * @param readerLevels {@link ReaderLevel} collection.
     */
    public void setReaderLevels(Collection<ReaderLevel> readerLevels) {
        this.readerLevels = readerLevels;
    }

    /**
     * Gets the {@link FloorGroupLevel} collection.
     *
     * @return {@link FloorGroupLevel} collection.
     */
    public Collection<FloorGroupLevel> getFloorGroupLevels() {
        return floorGroupLevels;
    }

    /**
     * Sets the {@link FloorGroupLevel} collection.
     *
     * @param floorGroupLevels {@link FloorGroupLevel} collection.
     */
    public void setFloorGroupLevels(Collection<FloorGroupLevel> floorGroupLevels) {
        this.floorGroupLevels = floorGroupLevels;
    }

    /**
     * Gets the {@link ReaderGroupLevel} collection.
     *
     * @return {@link ReaderGroupLevel} collection.
     */
    public Collection<ReaderGroupLevel> getReaderGroupLevels() {
        return readerGroupLevels;
    }

    /**
     * Sets the {@link ReaderGroupLevel} collection.
     *
     * @param readerGroupLevels {@link ReaderGroupLevel} collection.
     */
    public void setReaderGroupLevels(Collection<ReaderGroupLevel> readerGroupLevels) {
        this.readerGroupLevels = readerGroupLevels;
    }
}
