/*
 * Declares user operations: list all, fetch, add, modify and delete by int id, and store an image
 * as BinaryData against a user id. login takes no arguments, so whatever identity it uses must be
 * held by the implementation. clearCache throws PersistenceException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.BinaryData;
import com.brabedex.physicalaccess.models.User;

import java.util.List;

public interface UserManager {

    public List<User> getUsers() throws ACSDataManagementException;

    public User getUser(int userID) throws ACSDataManagementException;

    public User addUser(User user) throws ACSDataManagementException;

    public User modifyUser(User user) throws ACSDataManagementException;

    public void deleteUser(int userID) throws ACSDataManagementException;

    public User login() throws ACSDataManagementException;

    public void saveUserImage(int userId, BinaryData image) throws ACSDataManagementException;

    public void clearCache() throws PersistenceException;
}
