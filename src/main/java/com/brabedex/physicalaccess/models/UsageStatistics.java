package com.brabedex.physicalaccess.models;

/**
 * Snapshot of system resource use and entity-count limits. Every Usage field groups a maximum, a
 * current value and a percentage. Any field that was never set stays null, so readers must check
 * it before dereferencing.
 */
public class UsageStatistics {
	/**
	 * Partitions and memory describe storage sizes. The fields after the CPU load reuse the same
	 * Usage shape for entity counts measured against their limits.
	 */
	private Usage mainPartition;
	private Usage backupPartition;
	private Usage picturesPartition;
	private Usage memory;
	/**
	 * CPU load has its own type rather than Usage, so it carries no max/current/percentage triple.
	 */
	private CPULoad cpuLoad;

	//"Limit on the number of access group entities",
	private Usage accessLevels;
	//"Limit on the number of schedule entities",
	private Usage schedules;
	//"Limit on the number of holiday group entities",
	private Usage holidayGroups;
	//"Limit on the number of holiday entities",
	private Usage holidays;
	//"Limit on the number of system and controller inputs",
	private Usage inputs;
	//"Limit on the number of system and controller outputs",
	private Usage outputs;
	//"Limit on the number of physical or virtual doors",
	private Usage doors;
	//"Limit on the number of readers that can be supported by controllers, including ADP",
	private Usage readers;
	//"Limit on the number of IO boards supported by an access system",
	private Usage eioBoards;
	//"Limit on the number of ADP boards supported by access system",
	private Usage adpBoards;
	//"Limit on the number of ADP IP boards supported by access system",
	private Usage adpIPBoards;
	//"Limit on the number of DVR input supported",
	private Usage dvrs;
	//"Limit on the number of camera inputs supported",
	private Usage cameras;
	//"Limit on the number of possible or active credentials (smart cards)",
	private Usage credentials;
	//"Limit on the number of people",
	private Usage persons;
	//"Limit on the number of virtual areas or input areas",
	private Usage areas;
	//"Limit on the number of reader group entities. A reader group contains one or more Reader objects combined together for special operation",
	private Usage readerGroups;
	//"Limit on the number of operator roles supported",
	private Usage operatorRoles;
	//"Limit on the number of defined video layouts supported",
	private Usage videoLayouts;
	//"Limit on the number of card formats supported",
	private Usage cardFormats;
	//"Limit on the number of network shares supported",
	private Usage networkShares;
	//"Limit on the number of email lists supported",
	private Usage emailLists;
	//"Limit on the number of email address supported",
	private Usage emails;
	//"Limit on the number of entries in an system action map supported",
	private Usage systemActionMaps;

	/**
	 * Uptime is text, so it must be parsed before any arithmetic.
	 */
	private String uptime;
	/**
	 * This is a primitive, unlike the Usage fields, so an unset value reads as 0 rather than null.
	 * A 0 here cannot be told apart from an explicit zero limit.
	 */
	private int maxCredentialsPerPerson;


	/**
	 * This and the other Usage getters return the stored reference, which is null when the field
	 * was never set.
	 */
	public Usage getMainPartition() {
		return mainPartition;
	}

	public void setMainPartition(Usage value) {
		this.mainPartition = value;
	}

	public Usage getBackupPartition() {
		return backupPartition;
	}

	public void setBackupPartition(Usage value) {
		this.backupPartition = value;
	}

	public Usage getPicturesPartition() {
		return picturesPartition;
	}

	public void setPicturesPartition(Usage value) {
		this.picturesPartition = value;
	}

	public Usage getMemory() {
		return memory;
	}

	public void setMemory(Usage value) {
		this.memory = value;
	}

	public CPULoad getCpuLoad() {
		return cpuLoad;
	}

	public void setCpuLoad(CPULoad value) {
		this.cpuLoad = value;
	}

	public Usage getAccessLevels() {
		return accessLevels;
	}

	public void setAccessLevels(Usage value) {
		this.accessLevels = value;
	}

	public Usage getSchedules() {
		return schedules;
	}

	public void setSchedules(Usage value) {
		this.schedules = value;
	}

	public Usage getHolidayGroups() {
		return holidayGroups;
	}

	public void setHolidayGroups(Usage value) {
		this.holidayGroups = value;
	}

	public Usage getHolidays() {
		return holidays;
	}

	public void setHolidays(Usage value) {
		this.holidays = value;
	}

	public Usage getInputs() {
		return inputs;
	}

	public void setInputs(Usage value) {
		this.inputs = value;
	}

	public Usage getOutputs() {
		return outputs;
	}

	public void setOutputs(Usage value) {
		this.outputs = value;
	}

	public Usage getDoors() {
		return doors;
	}

	public void setDoors(Usage value) {
		this.doors = value;
	}

	public Usage getReaders() {
		return readers;
	}

	public void setReaders(Usage value) {
		this.readers = value;
	}

	public Usage getEioBoards() {
		return eioBoards;
	}

	public void setEioBoards(Usage value) {
		this.eioBoards = value;
	}

	public Usage getAdpBoards() {
		return adpBoards;
	}

	public void setAdpBoards(Usage value) {
		this.adpBoards = value;
	}

	public Usage getAdpIPBoards() {
		return adpIPBoards;
	}

	public void setAdpIPBoards(Usage value) {
		this.adpIPBoards = value;
	}

	public Usage getDvrs() {
		return dvrs;
	}

	public void setDvrs(Usage value) {
		this.dvrs = value;
	}

	public Usage getCameras() {
		return cameras;
	}

	public void setCameras(Usage value) {
		this.cameras = value;
	}

	public Usage getCredentials() {
		return credentials;
	}

	public void setCredentials(Usage value) {
		this.credentials = value;
	}

	public Usage getPersons() {
		return persons;
	}

	public void setPersons(Usage value) {
		this.persons = value;
	}

	public Usage getAreas() {
		return areas;
	}

	public void setAreas(Usage value) {
		this.areas = value;
	}

	public Usage getReaderGroups() {
		return readerGroups;
	}

	public void setReaderGroups(Usage value) {
		this.readerGroups = value;
	}

	public Usage getOperatorRoles() {
		return operatorRoles;
	}

	public void setOperatorRoles(Usage value) {
		this.operatorRoles = value;
	}

	public Usage getVideoLayouts() {
		return videoLayouts;
	}

	public void setVideoLayouts(Usage value) {
		this.videoLayouts = value;
	}

	public Usage getCardFormats() {
		return cardFormats;
	}

	public void setCardFormats(Usage value) {
		this.cardFormats = value;
	}

	public Usage getNetworkShares() {
		return networkShares;
	}

	public void setNetworkShares(Usage value) {
		this.networkShares = value;
	}

	public Usage getEmailLists() {
		return emailLists;
	}

	public void setEmailLists(Usage value) {
		this.emailLists = value;
	}

	public Usage getEmails() {
		return emails;
	}

	public void setEmails(Usage value) {
		this.emails = value;
	}

	public Usage getSystemActionMaps() {
		return systemActionMaps;
	}

	public void setSystemActionMaps(Usage value) {
		this.systemActionMaps = value;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String value) {
		this.uptime = value;
	}

	public int getMaxCredentialsPerPerson() {
		return maxCredentialsPerPerson;
	}

	public void setMaxCredentialsPerPerson(int value) {
		this.maxCredentialsPerPerson = value;
	}

}
