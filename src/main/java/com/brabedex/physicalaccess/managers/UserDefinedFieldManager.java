/*
 * Declares user-defined field operations that work on the whole list at once: read all fields, and
 * modify by passing a list and getting a list back. There is no single add or delete.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.UserDefinedField;

import java.util.List;

public interface UserDefinedFieldManager {
    public List<UserDefinedField> getUserDefinedFields() throws ACSDataManagementException;

    public List<UserDefinedField> modifyUserDefinedFields(List<UserDefinedField> userDefinedFields) throws ACSDataManagementException;

    public void clearCache() throws PersistenceException;
}
