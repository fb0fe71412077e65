/*
 * Manages the network settings as one cached entity through BaseCacheableEntityManager, which is
 * given the NetworkParams class, its UI object type and the ORMLite helper. Reads go through
 * getSingleEntity, and fetchEntitiesFromACSWebService supplies data by issuing
 * GetNetworkParameters and wrapping the single result in a DeltaUpdates. Writes go through
 * commonModifyEntity with this object as the SoapSerializer, so serializeEntity builds the
 * outgoing NetworkParams payload. The public get and modify methods are synchronized on the
 * instance, so they cannot interleave.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.NetworkParametersManager;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.NetworkParams;

import java.util.ArrayList;
import java.util.Arrays;

import org.ksoap2.serialization.SoapObject;

/**
 * A {@code EntityManager} implementation responsible for managing {@code NetworkParams} data.
 * Note that {@code NetworkParams} is a single entity.
 *
 */
public class NetworkParametersManagerImpl extends BaseCacheableEntityManager<NetworkParams> implements NetworkParametersManager, SoapSerializer<NetworkParams> {

    /**
     * Fully qualified class name, used as the tag for this class's log calls.
     */
    private static final String LOG_TAG = NetworkParametersManagerImpl.class.getName();

    public NetworkParametersManagerImpl(String username, String password, String acsWebServiceHost, int port,
                                        OrmLiteSqliteOpenHelper helper)
                        throws PersistenceException, IllegalArgumentException {
        // Only passes values through; PersistenceException or IllegalArgumentException can come
        // from the base class constructor.
        super(username, password, acsWebServiceHost, port, UIObjectType.NetworkParametersUIObject, NetworkParams.class, helper);
    }

    /**
     * @inheritDoc
     */
    @Override
    public synchronized NetworkParams getNetworkParams() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);

        try {
            return logMethodExitReturn(LOG_TAG, getSingleEntity());
        } catch(ACSDataManagementException ex){
            logError(LOG_TAG, ex);

            throw ex;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public synchronized NetworkParams modifyNetworkParams(NetworkParams entity) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[] {"entity"}, new Object[] {entity});

        try {
            // this is passed as the serializer for the entity sent to ModifyNetworkParameters
            // under the 'networkParams' name; the returned entity replaces the argument before
            // being logged and returned.
            entity = commonModifyEntity(entity, "networkParams", "ModifyNetworkParameters", this);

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
    protected DeltaUpdates<NetworkParams> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException {
        // construct the request
        SoapObject request = createSoapWithCredential("GetNetworkParameters");

        // make the call to webservice
        SoapObject result = (SoapObject) callACSWebService("GetNetworkParameters", request);

        // parse result
        SoapObject resultItemSoapObj = (SoapObject)result.getProperty("item");

        // The revision argument is not used: the full settings are fetched every time and returned
        // as a one-element list paired with an empty Integer list.
        NetworkParams entity =  deserializeNetworkParams(resultItemSoapObj);

        return new DeltaUpdates<NetworkParams>(Arrays.asList(entity), new ArrayList<Integer>());
    }

    /**
     * @inheritDoc
     */
    @Override
    public SoapObject serializeEntity(NetworkParams networkParams) throws ACSDataManagementException {
        // The property list matches deserializeNetworkParams one for one and in the same order, so
        // a new field must be added in both.
        SoapObject networkParamsObject = createSoapObject("NetworkParams");

        addToSoap(networkParamsObject, networkParams, "usingDHCP");
        addToSoap(networkParamsObject, networkParams, "macAddress");
        addToSoap(networkParamsObject, networkParams, "ipActual");
        addToSoap(networkParamsObject, networkParams, "ipAlias");
        addToSoap(networkParamsObject, networkParams, "staticIP");
        addToSoap(networkParamsObject, networkParams, "netmask");
        addToSoap(networkParamsObject, networkParams, "broadcast");
        addToSoap(networkParamsObject, networkParams, "gateway");
        addToSoap(networkParamsObject, networkParams, "dns");
        addToSoap(networkParamsObject, networkParams, "hostname");
        addToSoap(networkParamsObject, networkParams, "sslEnabled");
        addToSoap(networkParamsObject, networkParams, "servicePort");

        return networkParamsObject;
    }

    /**
     * Deserializes NetworkParams object from SoapObject.
     *
     * @param networkParamsObject   The SoapObject to deserialize.
     *
     * @return                      The deserialized NetworkParams object.
     *
     * @throws ACSDataManagementException
     */
    private NetworkParams deserializeNetworkParams(SoapObject networkParamsObject) throws ACSDataManagementException {
        NetworkParams networkParams = new NetworkParams();
        // The id is fixed to 1 because the settings are held as a single entity, so every fetch
        // produces the same key.
        networkParams.setId(1);

        addToEntity(networkParamsObject, networkParams, "usingDHCP");
        addToEntity(networkParamsObject, networkParams, "macAddress");
        addToEntity(networkParamsObject, networkParams, "ipActual");
        addToEntity(networkParamsObject, networkParams, "ipAlias");
        addToEntity(networkParamsObject, networkParams, "staticIP");
        addToEntity(networkParamsObject, networkParams, "netmask");
        addToEntity(networkParamsObject, networkParams, "broadcast");
        addToEntity(networkParamsObject, networkParams, "gateway");
        addToEntity(networkParamsObject, networkParams, "dns");
        addToEntity(networkParamsObject, networkParams, "hostname");
        addToEntity(networkParamsObject, networkParams, "sslEnabled");
        addToEntity(networkParamsObject, networkParams, "servicePort");

        return networkParams;
    }
}
