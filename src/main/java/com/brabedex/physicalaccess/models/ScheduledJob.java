package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Persisted by ORMLite, which reads and writes fields directly, so getter names such as
 * getScheduledEventIncremental do not affect storage.
 */
@DatabaseTable
public class ScheduledJob extends CacheableEntity  {
	
	/**
	 * Enum stored by constant name; the constructor leaves it null, as it does sendEmail.
	 */
	@DatabaseField
	private ScheduledJobType scheduledJobType;
	
	/**
	 * Stored as given; no setter checks that minute or hour fall in a clock range.
	 */
	@DatabaseField
	private int minute;
	
	@DatabaseField
	private int hour; 
	
	@DatabaseField
	private int daysOfTheWeek;
	
	@DatabaseField
	private boolean enabled;
	
	/**
	 * Plain id columns rather than foreign references, so neither related row is loaded with the
	 * job.
	 */
	@DatabaseField
	private int networkShareId; 	

	@DatabaseField
	private int emailDistId;
	
	/**
	 * Stored by constant name, so renaming a SendEmail constant breaks reading existing rows.
	 */
	@DatabaseField
	private SendEmail sendEmail;
	
	@DatabaseField
	private boolean scheduledEventIncremental;
	
	public ScheduledJob() {
		this.minute = 0;
		this.hour = 0;
		this.daysOfTheWeek = 0;
		this.enabled = false;
		this.networkShareId = 0;
		this.emailDistId = 0;
		this.scheduledEventIncremental = false;
	}

	/** The type of the job **/
	public ScheduledJobType getScheduledJobType() {
		return scheduledJobType;
	}

	public void setScheduledJobType(ScheduledJobType value) {
		this.scheduledJobType = value;
	}

	/** The minute for the job to be scheduled **/
	public int getMinute() {
		return minute;
	}

	public void setMinute(int value) {
		this.minute = value;
	}

	/** The hour for the job to be scheduled **/
	public int getHour() {
		return hour;
	}

	public void setHour(int value) {
		this.hour = value;
	}

	/** The allowed days of the week for the job to be scheduled.
		A bitmask flag to indicate which week days the job is allowed to run **/
	public int getDaysOfTheWeek() {
		return daysOfTheWeek;
	}

	public void setDaysOfTheWeek(int value) {
		this.daysOfTheWeek = value;
	}

	/** States if this scheduled job is enabled or disabled**/
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		this.enabled = value;
	}

	/** The ID of the remote share collection associated with the scheduled job **/
	public int getNetworkShareId() {
		return networkShareId;
	}

	public void setNetworkShareId(int value) {
		this.networkShareId = value;
	}

	/** The ID of the email distribution associated with the scheduled job **/
	public int getEmailDistId() {
		return emailDistId;
	}

	public void setEmailDistId(int value) {
		this.emailDistId = value;
	}

	/** States when to send the email associated with the scheduled job **/
	public SendEmail getSendEmail() {
		return sendEmail;
	}

	public void setSendEmail(SendEmail value) {
		this.sendEmail = value;
	}

	/** Whether scheduled event collection is incremental **/
	public boolean getScheduledEventIncremental() {
		return scheduledEventIncremental;
	}
	
	public void setScheduledEventIncremental(boolean value){
		this.scheduledEventIncremental = value;
	}

}
