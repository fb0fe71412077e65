/*
 * Adds no fields; only fixes its own serialVersionUID on the inherited class.
 */
package com.brabedex.physicalaccess.models;

public class DeviceCapacityDiagnosticsDTO extends CapacityDiagnosticsDTO {

    private static final long serialVersionUID = -6446369778447756552L;

}
