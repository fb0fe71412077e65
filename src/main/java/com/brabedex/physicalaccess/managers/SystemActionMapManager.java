package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.SystemActionMap;

import java.util.List;

public interface SystemActionMapManager {

    public List<SystemActionMap> getSystemActionMaps() throws ACSDataManagementException;

    /**
     * The manual flag is passed along with eventId. The returned int has no meaning fixed by this
     * interface.
     */
    public int executeAction(int eventId, boolean manual) throws ACSDataManagementException;

    public void clearCache() throws PersistenceException;
}
