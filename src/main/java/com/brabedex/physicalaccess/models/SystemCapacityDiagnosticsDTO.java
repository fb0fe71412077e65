/*
 * Declares only a serialVersionUID; all other state comes from CapacityDiagnosticsDTO.
 */
package com.brabedex.physicalaccess.models;

public class SystemCapacityDiagnosticsDTO extends CapacityDiagnosticsDTO {

    private static final long serialVersionUID = -5679273170587833751L;

}
