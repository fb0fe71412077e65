/*
 * Declares reader operations without add or delete: list readers, modify one and get the result
 * back, set a reader's schedule and access mode by int values, and update reader area items as one
 * list. clearCache alone throws PersistenceException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.Reader;
import com.brabedex.physicalaccess.models.ReaderAreaItem;

import java.util.List;

public interface ReaderManager {

    public List<Reader> getReaders() throws ACSDataManagementException;

    public Reader modifyReader(Reader reader) throws ACSDataManagementException;

    public void modifyReaderSchedule(int id, int scheduleID, int accessMode) throws ACSDataManagementException;

    public void updateReaderAreaItems(List<ReaderAreaItem> readerAreaItems) throws ACSDataManagementException;

    public void clearCache() throws PersistenceException;
}
