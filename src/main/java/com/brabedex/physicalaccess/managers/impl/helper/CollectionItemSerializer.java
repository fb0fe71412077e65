package com.brabedex.physicalaccess.managers.impl.helper;

import com.brabedex.physicalaccess.ACSDataManagementException;

import org.ksoap2.serialization.SoapObject;

/**
 * Contract to be implemented by a class that is responsible in serializing an entity stored inside collection.
 *
 * The serialized item of the collection will be added to an outer soapObject passed into this contract.
 */
public interface CollectionItemSerializer<T> {
    /**
     * Serializes entity collection item to its SoapObject representation
     *
     * @param soapObject    SoapObject that was created to house the serialized entity collection item
     * @param entity        Collection entity to be serialized
     * @throws ACSDataManagementException ACS data management error occurred during serialization
     */
    void serialize(SoapObject soapObject, T entity)
            throws ACSDataManagementException;
}
