package com.brabedex.physicalaccess;

/**
*	Represents an exception that occurs while reading or writing the local database.
*/
public class PersistenceException extends ACSDataManagementException
{
	private static final long serialVersionUID = -4457803696330361412L;

	public PersistenceException(String msg)
	{
		super(msg);
	}

	public PersistenceException(String msg, Throwable t)
	{
		super(msg, t);
	}
}
