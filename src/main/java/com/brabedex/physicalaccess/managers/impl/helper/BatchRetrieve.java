package com.brabedex.physicalaccess.managers.impl.helper;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.models.DeltaUpdates;

/**
 * Contract to be implemented by a class that supports retrieving entities using batch approach.
 *
 */
public interface BatchRetrieve<T> {
    /**
     * Executes the batch retrieve operation.
     * @param offset The offset of the first item in the batch
     * @param batchSize The size of the batch
     * @return An object instance containing a partial set of updates
     * @throws ACSDataManagementException ACS data management error occurred during the batch retrieve operation
     */
    DeltaUpdates<T> executeBatchRetrieve(int offset, int batchSize)
            throws ACSDataManagementException;
}
