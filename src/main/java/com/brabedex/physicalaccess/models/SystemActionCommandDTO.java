package com.brabedex.physicalaccess.models;

import java.io.Serializable;

/**
 * Command that is executed when a system action occurs
 */
public class SystemActionCommandDTO implements Serializable {
    /**
     * Keep fixed; changing it makes earlier serialised commands fail to deserialise.
     */
    private static final long serialVersionUID = -3857432443626194057L;

    /**
     * Carries no id or system action map, unlike SystemActionCommand; both enums serialise by
     * constant name, so renaming one breaks stored forms.
     */
    private SystemActionCommandScope commandScope;
    private SystemActionCommandType commandType;
    /**
     * Free-form text whose meaning depends on commandType; nothing here validates it.
     */
    private String details;
    private boolean edge;
    private int entityId;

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
}
