package com.brabedex.physicalaccess.models;

import java.util.Date;

/**
 * Plain holder with no ORMLite annotations; both dates and fileName are null until set.
 */
public class ScheduledJobHistory {
	
	private int id;
	
	private int jobId;
	
	private Date lastAttempt;
	
	private Date lastSuccess;
	
	private String fileName;
	
	public ScheduledJobHistory() {
		
	}

	/** Id of scheduled job history **/
	public int getId() {
		return id;
	}

	public void setId(int value) {
		this.id = value;
	}

	/** Id of associated scheduled job/report **/
	public int getJobId() {
		return jobId;
	}

	public void setJobId(int value) {
		this.jobId = value;
	}

	/** Date/time we last tried to run the job/report **/
	public Date getLastAttempt() {
		return lastAttempt;
	}

	/**
	 * Keeps the caller's Date instance, so later changes to that Date show here; the same holds
	 * for lastSuccess.
	 */
	public void setLastAttempt(Date value) {
		this.lastAttempt = value;
	}

	/** Date/time that we last successfully ran the job/report **/
	public Date getLastSuccess() {
		return lastSuccess;
	}

	public void setLastSuccess(Date value) {
		this.lastSuccess = value;
	}

	/** The filename of the last report that ran **/
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String value) {
		this.fileName = value;
	}
}
