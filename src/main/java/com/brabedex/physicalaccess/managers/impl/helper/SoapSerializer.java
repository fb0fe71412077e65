package com.brabedex.physicalaccess.managers.impl.helper;

import com.brabedex.physicalaccess.ACSDataManagementException;

import org.ksoap2.serialization.SoapObject;

/**
 * Contract to be implemented by entity manager class that support serialization of entities to its SoapObject representation
 * in order to communicate with the ACS web service.
 *
 */
public interface SoapSerializer<T> {
    /**
     * Serializes entity model class to its SoapObject representation of the entity data
     * @param entity The entity model class to be serialized
     * @return A newly created SoapObject representing the serialized entity
     * @throws ACSDataManagementException ACS data management error occurred during serialization
     */
    SoapObject serializeEntity(T entity)
            throws ACSDataManagementException;
}
