/*
 * Declares role operations: list, add and modify each returning the resulting Role, and delete by
 * int id. clearCache throws PersistenceException rather than the ACSDataManagementException of the
 * other methods.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.Role;

import java.util.List;

public interface RoleManager {
    public List<Role> getRoles() throws ACSDataManagementException;

    public Role addRole(Role role) throws ACSDataManagementException;

    public Role modifyRole(Role role) throws ACSDataManagementException;

    public void deleteRole(int roleID) throws ACSDataManagementException;

    public void clearCache() throws PersistenceException;
}
