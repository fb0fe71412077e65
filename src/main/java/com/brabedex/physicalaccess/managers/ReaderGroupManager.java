/*
 * Declares the reader group operations: list all, add and modify each returning the resulting
 * ReaderGroup, and delete by int id. The data calls fail with ACSDataManagementException, while
 * clearCache fails with PersistenceException instead.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.ReaderGroup;

import java.util.List;

public interface ReaderGroupManager {
    public List<ReaderGroup> getReaderGroups() throws ACSDataManagementException;

    public ReaderGroup addReaderGroup(ReaderGroup readerGroup) throws ACSDataManagementException;

    public ReaderGroup modifyReaderGroup(ReaderGroup readerGroup) throws ACSDataManagementException;

    public void deleteReaderGroup(int readerGroupId) throws ACSDataManagementException;

    public void clearCache() throws PersistenceException;
}
