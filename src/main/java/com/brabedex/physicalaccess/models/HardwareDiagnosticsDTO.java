package com.brabedex.physicalaccess.models;

import java.util.List;

/**
 * Diagnostics of hardware, with one text item per device reported.
 */
public class HardwareDiagnosticsDTO extends DiagnosticsDTO {

    private static final long serialVersionUID = -6762178332623561173L;

    private List<String> items;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
