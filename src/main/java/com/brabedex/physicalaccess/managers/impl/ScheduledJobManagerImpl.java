/*
 * Manages server-side scheduled jobs: it reads and modifies them through the inherited cache,
 * starts a job run on demand and fetches the run history. Reads and modifications go through
 * synchronized public methods and the base class's credential-bearing helpers, with this manager
 * acting as both SoapSerializer and FetchEntities. runScheduledJob builds its SOAP request by hand
 * and calls the web service directly. getScheduledJobHistory uses a one-off FetchEntities that
 * maps each item to a ScheduledJobHistory.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.ScheduledJobManager;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.ScheduledJob;
import com.brabedex.physicalaccess.models.ScheduledJobHistory;
import com.brabedex.physicalaccess.models.ScheduledJobType;

import java.util.List;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ScheduledJobManagerImpl extends BaseCacheableEntityManager<ScheduledJob> implements ScheduledJobManager,
	SoapSerializer<ScheduledJob>, FetchEntities<ScheduledJob> {

    private static final String LOG_TAG = ScheduledJobManagerImpl.class.getName();

    public ScheduledJobManagerImpl(String username, String password, String acsWebServiceHost, int port,
	    OrmLiteSqliteOpenHelper helper) throws PersistenceException, IllegalArgumentException {
	super(username, password, acsWebServiceHost, port, UIObjectType.ScheduledJobUIObject, ScheduledJob.class, helper);
    }

    @Override
    public synchronized List<ScheduledJob> getScheduledJobs() throws ACSDataManagementException {
	logMethodEntry(LOG_TAG, new String[] {}, new Object[] {});
	try {
	    return logMethodExitReturn(LOG_TAG, getEntities());
	} catch (ACSDataManagementException e) {
	    logError(LOG_TAG, e);
	    throw e;
	}
    }

    @Override
    public synchronized ScheduledJob modifyScheduledJob(ScheduledJob entity)
	    throws ACSDataManagementException {
	logMethodEntry(LOG_TAG, new String[] { "entity" }, new Object[] { entity });
	try {
	    // Uses the credential variant of the inherited modify helper, with element name
	    // ScheduledJob and operation ModifyScheduledJob, and with this supplying serializeEntity.
	    return logMethodExitReturn(LOG_TAG, commonModifyEntityWithClientCredential(entity,
		"ScheduledJob", "ModifyScheduledJob", false, this));
	} catch (IllegalArgumentException e) {
	    logError(LOG_TAG, e);
	    throw e;
	} catch (ACSDataManagementException e) {
	    logError(LOG_TAG, e);
	    throw e;
	}
    }

    @Override
    public int runScheduledJob(ScheduledJobType scheduledJobType) throws ACSDataManagementException {
	logMethodEntry(LOG_TAG, new String[] { "scheduledJobType" }, new Object[] { scheduledJobType });

	try {
	    // The request is built in two layers. RunScheduledJobRequest carries the client
	    // credentials and the job type as its enum constant name, and it is wrapped under
	    // "request" inside RunScheduledJob.
	    SoapObject runRequestSoapObject = createSoapObject("RunScheduledJobRequest");
	    runRequestSoapObject.addProperty("ClientCredentials", createCredentialSoapObject());
	    runRequestSoapObject.addProperty("ScheduledJobType", scheduledJobType.name());

	    SoapObject request = createSoapObject("RunScheduledJob");
	    request.addProperty("request", runRequestSoapObject);

	    // The response is cast to a Vector, and its first element is parsed as the int result. An
	    // empty vector makes get(0) throw ArrayIndexOutOfBoundsException, and a non-Vector
	    // response throws ClassCastException. The handlers below neither catch nor log these.
	    @SuppressWarnings("unchecked")
	    Vector<SoapPrimitive> response = (Vector<SoapPrimitive>) callACSWebService(
		"RunScheduledJob", request);

	    return logMethodExitReturn(LOG_TAG, parseInt(response.get(0).toString()));
	} catch (IllegalArgumentException e) {
	    logError(LOG_TAG, e);
	    throw e;
	} catch (ACSDataManagementException e) {
	    logError(LOG_TAG, e);
	    throw e;
	}
    }

    @Override
    public List<ScheduledJobHistory> getScheduledJobHistory() throws ACSDataManagementException {
	logMethodEntry(LOG_TAG, new String[] {}, new Object[] {});

	try {
	    // Fetches with revision 0 under operation GetScheduledJobHistory and returns the result's
	    // entity list directly.
	    return logMethodExitReturn(
		LOG_TAG,
		commonFetchEntitiesWithCredential(0, "GetScheduledJobHistory", "request",
		    new FetchEntities<ScheduledJobHistory>() {
			@Override
			public int getTotalObjectsCount() throws ACSDataManagementException {
			    // Returns Integer.MAX_VALUE instead of a server-side count, as the outer
			    // getTotalObjectsCount also does.
			    return Integer.MAX_VALUE;
			}

			@Override
			public ScheduledJobHistory deserializeSoapObject(SoapObject entitySoapObject)
				throws ACSDataManagementException {
			    ScheduledJobHistory history = new ScheduledJobHistory();

			    // History fields are read by their SOAP names. There is no matching serializer,
			    // because history is only read.
			    addToEntity(entitySoapObject, history, "id");
			    addToEntity(entitySoapObject, history, "JobId");
			    addToEntity(entitySoapObject, history, "LastAttempt");
			    addToEntity(entitySoapObject, history, "LastSuccess");
			    addToEntity(entitySoapObject, history, "FileName");

			    return history;
			}

		    }).getEntities());
	} catch (ACSDataManagementException e) {
	    logError(LOG_TAG, e);
	    throw e;
	}
    }

    @Override
    protected DeltaUpdates<ScheduledJob> fetchEntitiesFromACSWebService(int revision)
	    throws ACSDataManagementException {
	// Passes the revision through, with this as the FetchEntities callback and the same "request"
	// wrapper name that the history fetch uses.
	return commonFetchEntitiesWithCredential(revision, "GetScheduledJobs", "request", this);
    }

    @Override
    public SoapObject serializeEntity(ScheduledJob scheduledJob) throws ACSDataManagementException {
	// The scheduledEventIncremental field is written as Incremental inside a nested ScheduledEvent
	// element, which is added last, after the job's flat fields.
	SoapObject scheduledEventObject = createSoapObject("ScheduledEvent");
	addToSoap(scheduledEventObject, scheduledJob, "Incremental", "scheduledEventIncremental");

	SoapObject scheduledJobObject = createSoapObject("ScheduledJob");
	addToSoap(scheduledJobObject, scheduledJob, "id");
	addToSoap(scheduledJobObject, scheduledJob, "ScheduledJobType");
	addToSoap(scheduledJobObject, scheduledJob, "Minute");
	addToSoap(scheduledJobObject, scheduledJob, "Hour");
	addToSoap(scheduledJobObject, scheduledJob, "DaysOfTheWeek");
	addToSoap(scheduledJobObject, scheduledJob, "Enabled");
	addToSoap(scheduledJobObject, scheduledJob, "NetworkShareId");
	addToSoap(scheduledJobObject, scheduledJob, "EmailDistId");
	addToSoap(scheduledJobObject, scheduledJob, "SendEmail");

	scheduledJobObject.addProperty("ScheduledEvent", scheduledEventObject);

	return scheduledJobObject;
    }

    @Override
    public int getTotalObjectsCount() throws ACSDataManagementException {
	return Integer.MAX_VALUE;
    }

    @Override
    public ScheduledJob deserializeSoapObject(SoapObject scheduledJobObject)
	    throws ACSDataManagementException {
	// ScheduledEvent is read first and cast directly, so a job without it fails before any field
	// is set. Its Incremental value ends up in scheduledEventIncremental.
	final SoapObject scheduledEventObject = (SoapObject) scheduledJobObject
	    .getProperty("ScheduledEvent");

	ScheduledJob scheduledJob = new ScheduledJob();
	addToEntity(scheduledJobObject, scheduledJob, "id");
	addToEntity(scheduledJobObject, scheduledJob, "ScheduledJobType");
	addToEntity(scheduledJobObject, scheduledJob, "Minute");
	addToEntity(scheduledJobObject, scheduledJob, "Hour");
	addToEntity(scheduledJobObject, scheduledJob, "DaysOfTheWeek");
	addToEntity(scheduledJobObject, scheduledJob, "Enabled");
	addToEntity(scheduledJobObject, scheduledJob, "NetworkShareId");
	addToEntity(scheduledJobObject, scheduledJob, "EmailDistId");
	addToEntity(scheduledJobObject, scheduledJob, "SendEmail");

	addToEntity(scheduledEventObject, scheduledJob, "Incremental", "scheduledEventIncremental");

	return scheduledJob;
    }

}
