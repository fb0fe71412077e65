package com.brabedex.physicalaccess.models;

/**
 * Diagnostics of a system resource, as the amount used out of the total.
 */
public class ResourceDiagnosticsDTO extends DiagnosticsDTO {

    private static final long serialVersionUID = -2508595707460292344L;

    private double used;

    private double total;

    public double getUsed() {
        return used;
    }

    public void setUsed(double used) {
        this.used = used;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
