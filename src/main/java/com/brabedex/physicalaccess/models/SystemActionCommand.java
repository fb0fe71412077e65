/*
 * Persists one command run for a system action as an ORMLite row. The row holds its scope, type,
 * free-form details, an edge flag and the target entity id, and is tied to the SystemActionMap
 * that owns it. It carries the same five fields as SystemActionCommandDTO, plus the database id
 * and the map reference.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class SystemActionCommand {

    /**
     * Generated by the database on insert, so a new command keeps 0 until it is saved.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * ORMLite stores enums by constant name by default, so renaming a SystemActionCommandScope
     * constant leaves rows that were already saved unreadable.
     */
    @DatabaseField
    private SystemActionCommandScope commandScope;

    /**
     * Stored the same way as commandScope, by enum constant name.
     */
    @DatabaseField
    private SystemActionCommandType commandType;

    /**
     * Free-form text whose meaning depends on commandType. This class neither parses nor checks
     * it.
     */
    @DatabaseField
    private String details;

    @DatabaseField
    private boolean edge;

    /**
     * A plain int rather than a foreign key, so the target object is never loaded from it. With
     * scope CmdID only this object is addressed, and with CmdAll the objects under it are included
     * too.
     */
    @DatabaseField
    private int entityId;

    /**
     * Only the map's id is stored here. foreignAutoRefresh loads the SystemActionMap whenever a
     * command is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private SystemActionMap systemActionMap;

    /**
     * Id of system action command
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Scope of command
     */
    public SystemActionCommandScope getCommandScope() {
        return commandScope;
    }

    public void setCommandScope(SystemActionCommandScope commandScope) {
        this.commandScope = commandScope;
    }

    /**
     * Type of command
     */
    public SystemActionCommandType getCommandType() {
        return commandType;
    }

    public void setCommandType(SystemActionCommandType commandType) {
        this.commandType = commandType;
    }

    /**
     * Details specific to type of command
     */
    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Whether edge detection is enabled
     */
    public boolean isEdge() {
        return edge;
    }

    public void setEdge(boolean edge) {
        this.edge = edge;
    }

    /**
     * Id of object the command applies to
     */
    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    /**
     * Reference to the system action map associated with the command
     */
    public SystemActionMap getSystemActionMap() {
        return systemActionMap;
    }

    public void setSystemActionMap(SystemActionMap systemActionMap) {
        this.systemActionMap = systemActionMap;
    }
}
