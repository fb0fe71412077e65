/*
 * Declares schedule operations: list, add and modify each returning the resulting Schedule, and
 * delete by int schedule id. As in the sibling manager interfaces, clearCache is the only method
 * throwing PersistenceException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.Schedule;

import java.util.List;

public interface ScheduleManager {
    public List<Schedule> getSchedules() throws ACSDataManagementException;

    public Schedule addSchedule(Schedule schedule) throws ACSDataManagementException;

    public Schedule modifySchedule(Schedule schedule) throws ACSDataManagementException;

    public void deleteSchedule(int scheduleID) throws ACSDataManagementException;

    public void clearCache() throws PersistenceException;
}
