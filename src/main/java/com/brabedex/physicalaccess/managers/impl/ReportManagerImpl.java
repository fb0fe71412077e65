/*
 * Fetches the report list from the web service on each call, with no local cache. Each child of
 * the response becomes a Report, filled with its id, name and type.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.managers.ReportManager;
import com.brabedex.physicalaccess.models.Report;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ReportManagerImpl extends BaseManager implements ReportManager {

    private final static String LOG_TAG = ReportManagerImpl.class.getName();

    public ReportManagerImpl(String username, String password, String acsWebServiceHost, int port) {
        super(username, password, acsWebServiceHost, port);
    }

    @Override
    public List<Report> getReports() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);

        try {
            List<Report> resultList = new ArrayList<Report>();

            SoapObject request = createSoapWithCredential("GetReports");

            // The response is a SoapObject whose children are the individual reports.
            SoapObject reportsSoap = (SoapObject) callACSWebService("GetReports", request);

            // An empty response gives an empty list rather than an error.
            for (int i = 0; i < reportsSoap.getPropertyCount(); i++) {
                SoapObject reportSoap = (SoapObject) reportsSoap.getProperty(i);

                Report report = new Report();
                addToEntity(reportSoap, report, "id");
                addToEntity(reportSoap, report, "name");
                addToEntity(reportSoap, report, "type");

                resultList.add(report);
            }

            return logMethodExitReturn(LOG_TAG, resultList);
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

}
