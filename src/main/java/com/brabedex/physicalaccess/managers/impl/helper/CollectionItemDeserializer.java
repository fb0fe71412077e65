package com.brabedex.physicalaccess.managers.impl.helper;

import com.brabedex.physicalaccess.ACSDataManagementException;

import org.ksoap2.serialization.SoapObject;

/**
 * Contract to be implemented by a class that is responsible in deserializing an entity stored inside collection.
 *
 */
public interface CollectionItemDeserializer<T> {
    /**
     * Deserializes entity collection item from its SoapObject representation.
     *
     * @param soapObject SoapObject representation of the collection item
     * @param entity     Entity object reference
     * @throws ACSDataManagementException ACS data management error occurred during deserialization
     */
    void deserialize(SoapObject soapObject, T entity)
            throws ACSDataManagementException;
}
