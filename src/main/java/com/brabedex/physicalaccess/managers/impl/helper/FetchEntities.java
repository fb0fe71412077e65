package com.brabedex.physicalaccess.managers.impl.helper;

import com.brabedex.physicalaccess.ACSDataManagementException;

import org.ksoap2.serialization.SoapObject;

/**
 * Contract to be implemented by entity manager supporting fetch entities from ACS web service.
 *
 */
public interface FetchEntities<T> {
    /**
     * Deserializes a SoapObject representing the entity data into an entity model class.
     * @param entityAsSoapObject    SoapObject representation of the entity data
     * @return A newly created entity model class representing the entity data
     * @throws ACSDataManagementException ACS data management error occurred during the deserialization
     */
    T deserializeSoapObject(SoapObject entityAsSoapObject)
            throws ACSDataManagementException;

    /**
     * Gets the total objects count.
     *
     * @return Total objects count.
     * @throws ACSDataManagementException ACS data management error occurred during the total objects count retrieval
     */
    int getTotalObjectsCount()
            throws ACSDataManagementException;
}
