/*
 * Declares system settings operations and, unlike its siblings, has no clearCache. It reads the
 * license code, reads and sets the EULA status as an int, and reads or modifies the time-date and
 * user UI settings, with each modify call returning the resulting object. factoryInit,
 * saveDefaultSettings and restoreDefaultSettings each take a username and a password as arguments
 * of the call.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.models.TimeDate;
import com.brabedex.physicalaccess.models.UserUISettings;

public interface SettingsManager {
    public String getLicenseCode() throws ACSDataManagementException;

    public int getEULAStatus() throws ACSDataManagementException;

    public void modifyEULAStatus(int eulastatus) throws ACSDataManagementException;

    public TimeDate getTimeDate() throws ACSDataManagementException;

    public TimeDate modifyTimeDate(TimeDate timeDate) throws ACSDataManagementException;

    public UserUISettings getUserUISettings() throws ACSDataManagementException;

    public UserUISettings modifyUserUISetting(UserUISettings userUISettings) throws ACSDataManagementException;

    public void factoryInit(String username, String password) throws ACSDataManagementException;

    public void saveDefaultSettings(String username, String password) throws ACSDataManagementException;

    public void restoreDefaultSettings(String username, String password) throws ACSDataManagementException;
}
