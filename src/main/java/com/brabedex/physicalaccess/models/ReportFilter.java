package com.brabedex.physicalaccess.models;

import java.util.Map;

/**
 * This class is not persisted. It names the report to generate and holds its filter values by
 * name.
 */
public class ReportFilter {

    /**
     * One of "AccessHistory", "Credential", "ReaderAccess", "RollCall" or "Roster".
     */
    private String reportType;

    private Map<String, Object> parameters;

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String value) {
        this.reportType = value;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> value) {
        this.parameters = value;
    }
}
