/*
 * Kinds of scheduled job, stored on ScheduledJob as its scheduledJobType column.
 */
package com.brabedex.physicalaccess.models;

public enum ScheduledJobType {
	Event,
	Database
}
