package com.brabedex.physicalaccess.models;

/**
 * Diagnostics of a capacity, as the number used out of the total allowed.
 */
public abstract class CapacityDiagnosticsDTO extends DiagnosticsDTO {

    private static final long serialVersionUID = -3373657575687890461L;

    private int used;

    private int total;

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
