package com.brabedex.physicalaccess;

/**
 *	Represents the base interface for operation implementations.
 */
public interface ACSOperation
{
	/**
	 * Executes this operation.
	 */
	public void execute() throws ACSDataManagementException;
}
