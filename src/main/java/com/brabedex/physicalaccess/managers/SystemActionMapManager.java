package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.SystemActionMap;

import java.util.List;

public interface SystemActionMapManager {

    public List<SystemActionMap> getSystemActionMaps() throws ACSDataManagementException;

    /**
     * The edge flag is passed along with actionMapId. The returned int has no meaning fixed by this
     * interface.
     */
    public int executeAction(int actionMapId, boolean edge) throws ACSDataManagementException;

    public void clearCache() throws PersistenceException;
}
