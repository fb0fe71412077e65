/*
 * Declares a single read-only operation that lists reports, with no add, modify or cache call.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.models.Report;

import java.util.List;

public interface ReportManager {
    public List<Report> getReports() throws ACSDataManagementException;
}
