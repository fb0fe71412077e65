/*
 * Choices for when a scheduled job emails, stored on ScheduledJob.
 */
package com.brabedex.physicalaccess.models;

public enum SendEmail{
	Off,
	SendOnSuccess,
	SendOnError,
	SendOnEither,
}
