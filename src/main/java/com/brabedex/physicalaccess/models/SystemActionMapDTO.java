package com.brabedex.physicalaccess.models;

import java.io.Serializable;
import java.util.List;

/**
 * System action map with its commands, as shown on the execute actions screens
 */
public class SystemActionMapDTO implements Serializable {
    /**
     * Keep fixed; the DTO travels in an intent to the action detail screen.
     */
    private static final long serialVersionUID = 7634836860483359506L;

    private int id;
    private String name;
    private List<SystemActionCommandDTO> actionCommands;

    /**
     * Id of system action map
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Name of system action map
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Commands executed by the map
     */
    public List<SystemActionCommandDTO> getActionCommands() {
        return actionCommands;
    }

    public void setActionCommands(List<SystemActionCommandDTO> actionCommands) {
        this.actionCommands = actionCommands;
    }
}
