package com.brabedex.physicalaccess.models;

/**
 * Describes the diagnostics of the Styx backup service.
 *
 */
public class BackupDiagnosticsDTO extends DiagnosticsDTO {
    private static final long serialVersionUID = -6610464788486388187L;

    /**
     * Adds no fields, giving backup diagnostics a type of their own apart from DiagnosticsDTO.
     */
    public BackupDiagnosticsDTO() {
    }
}
