/*
 * Declares scheduled job operations: list the jobs, modify one and get the result back, read the
 * run history, and start a job by its ScheduledJobType. runScheduledJob returns an int whose
 * meaning this interface leaves open, and clearCache throws PersistenceException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.ScheduledJob;
import com.brabedex.physicalaccess.models.ScheduledJobHistory;
import com.brabedex.physicalaccess.models.ScheduledJobType;

import java.util.List;

public interface ScheduledJobManager {

    public List<ScheduledJob> getScheduledJobs() throws ACSDataManagementException;

    public ScheduledJob modifyScheduledJob(ScheduledJob scheduledJob) throws ACSDataManagementException;

    public List<ScheduledJobHistory> getScheduledJobHistory() throws ACSDataManagementException;

    public int runScheduledJob(ScheduledJobType jobType) throws ACSDataManagementException;

    public void clearCache() throws PersistenceException;
}
