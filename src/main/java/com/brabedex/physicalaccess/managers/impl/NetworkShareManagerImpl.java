/*
 * Manages network shares as a cached list through BaseCacheableEntityManager, built with the
 * NetworkShare class, its UI object type and the ORMLite helper. Reads return getEntities; add and
 * delete assemble their envelope by hand, putting ClientCredentials and the payload in a 'request'
 * child of an operation object before handing it to addEntity or deleteEntity. Modify and fetch
 * instead go through base class helpers with this object passed in. serializeEntity and
 * deserializeSoapObject map the same eight properties in the same order, so the two must be kept
 * in step.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.NetworkShareManager;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.NetworkShare;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * A {@code EntityManager} implementation responsible for managing {@code NetworkShare} data.
 *
 */
public class NetworkShareManagerImpl extends BaseCacheableEntityManager<NetworkShare>
        implements NetworkShareManager, FetchEntities<NetworkShare>, SoapSerializer<NetworkShare> {

    /**
     * Fully qualified class name, used as the tag for this class's log calls.
     */
    private static final String LOG_TAG = NetworkShareManagerImpl.class.getName();

    public NetworkShareManagerImpl(String username, String password, String acsWebServiceHost, int port,
          OrmLiteSqliteOpenHelper helper)
            throws PersistenceException, IllegalArgumentException {

        super(username, password, acsWebServiceHost, port, UIObjectType.NetworkShareUIObject, NetworkShare.class, helper);
    }

    /**
     * @inheritDoc
     */
    @Override
    public synchronized List<NetworkShare> getNetworkShares() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);

        try {
            return logMethodExitReturn(LOG_TAG, getEntities());
        } catch(ACSDataManagementException ex){
            logError(LOG_TAG, ex);

            throw ex;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public synchronized NetworkShare addNetworkShare(NetworkShare entity) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});

        try {
            // A null entity is rejected here before any request is built; the first catch logs and
            // rethrows the IllegalArgumentException.
            validateNotNull(entity, "entity");

            // create SoapObject of supplied entity
            SoapObject entitySoapObject = serializeEntity(entity);

            // construct the request object
            SoapObject request = createSoapObject("AddNetworkShareRequest");
            request.addProperty("ClientCredentials", createCredentialSoapObject());
            request.addProperty("NetworkShare", entitySoapObject);

            SoapObject operation = createSoapObject("AddNetworkShare");
            operation.addProperty("request", request);

            // try and add entity
            return logMethodExitReturn(LOG_TAG, addEntity(entity, operation, "AddNetworkShare"));
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);

            throw e;
        } catch(ACSDataManagementException ex){
            logError(LOG_TAG, ex);

            throw ex;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public synchronized NetworkShare modifyNetworkShare(NetworkShare entity) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});

        try {
            // The 'NetworkShare' property name, the ModifyNetworkShare operation, the false flag
            // and this object are passed on unchanged to the base helper, whose result replaces
            // the argument.
            entity = commonModifyEntityWithClientCredential(entity, "NetworkShare", "ModifyNetworkShare", false, this);

            return logMethodExitReturn(LOG_TAG, entity);
        } catch(IllegalArgumentException ex){
            logError(LOG_TAG, ex);

            throw ex;
        }catch(ACSDataManagementException ex){
            logError(LOG_TAG, ex);

            throw ex;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public synchronized void deleteNetworkShare(int id) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"id"}, new Object[]{id});

        try {
            // Only ids greater than zero pass; 0 or a negative id is rejected before any request
            // is created.
            validatePositive(id, "id");

            // create request object
            SoapObject request = createSoapObject("DeleteNetworkShareRequest");
            request.addProperty("ClientCredentials", createCredentialSoapObject());
            // The id sits beside the credentials in DeleteNetworkShareRequest, nested as 'request'
            // in the DeleteNetworkShare operation, mirroring the add path.
            request.addProperty("id", id);

            SoapObject operation = createSoapObject("DeleteNetworkShare");
            operation.addProperty("request", request);

            // try and delete object
            deleteEntity(id, operation, "DeleteNetworkShare");
            logMethodExit(LOG_TAG);
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);

            throw e;
        } catch(ACSDataManagementException ex){
            logError(LOG_TAG, ex);

            throw ex;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    protected DeltaUpdates<NetworkShare> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException {
        // The revision is passed through with 'request' as the wrapper name and this object, which
        // implements FetchEntities and SoapSerializer.
        return commonFetchEntitiesWithCredential(revision, "GetNetworkShares", "request", this);
    }

    /**
     * @inheritDoc
     */
    @Override
    public int getTotalObjectsCount() throws ACSDataManagementException {
        // Returns Integer.MAX_VALUE on every call without contacting the service.
        return Integer.MAX_VALUE;
    }

    /**
     * @inheritDoc
     */
    @Override
    public SoapObject serializeEntity(NetworkShare networkShare) throws ACSDataManagementException {
        SoapObject networkShareObject = createSoapObject("NetworkShare");

        addToSoap(networkShareObject, networkShare, "id");
        // Name is the one property given two names, 'Name' and 'name', which differ only in case;
        // every other property uses a single name.
        addToSoap(networkShareObject, networkShare, "Name", "name");
        addToSoap(networkShareObject, networkShare, "ServerHost");
        addToSoap(networkShareObject, networkShare, "ServerPath");
        addToSoap(networkShareObject, networkShare, "ServerUser");
        addToSoap(networkShareObject, networkShare, "ServerPassword");
        addToSoap(networkShareObject, networkShare, "Port");
        addToSoap(networkShareObject, networkShare, "Protocol");

        return networkShareObject;
    }

     /**
     * @inheritDoc
     */
    @Override
    public NetworkShare deserializeSoapObject(SoapObject networkShareObject) throws ACSDataManagementException {
        // Each element becomes a fresh NetworkShare, read with the same names and order that
        // serializeEntity writes, including the 'Name' and 'name' pairing.
        NetworkShare networkShare = new NetworkShare();

        addToEntity(networkShareObject, networkShare, "id");
        addToEntity(networkShareObject, networkShare, "Name", "name");
        addToEntity(networkShareObject, networkShare, "ServerHost");
        addToEntity(networkShareObject, networkShare, "ServerPath");
        addToEntity(networkShareObject, networkShare, "ServerUser");
        addToEntity(networkShareObject, networkShare, "ServerPassword");
        addToEntity(networkShareObject, networkShare, "Port");
        addToEntity(networkShareObject, networkShare, "Protocol");

        return networkShare;
    }
}
