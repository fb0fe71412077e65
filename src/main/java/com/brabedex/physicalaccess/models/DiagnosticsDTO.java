package com.brabedex.physicalaccess.models;

import java.io.Serializable;

/**
 * Describes one diagnostics entry: its icon, name, status text and whether it shows an error or a
 * warning.
 */
public abstract class DiagnosticsDTO implements Serializable {
    private static final long serialVersionUID = 2825049908401139342L;

    /**
     * Drawable resource id.
     */
    private int iconId;

    /**
     * String resource id.
     */
    private int nameId;

    /**
     * Starts empty, not null, because callers append to it without setting it first.
     */
    private String status = "";

    private boolean error;

    private boolean warning;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getNameId() {
        return nameId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }
}
