package com.brabedex.physicalaccess;

/**
*	Represents an exception that will occurs by the Data Management class only.
*/
public class ACSDataManagementException extends Exception
{
	private static final long serialVersionUID = 6377318378866634577L;

	public ACSDataManagementException(String msg)
	{
		super(msg);
	}

	/**
	 * Keeps the underlying failure as the cause, so its stack trace is not lost when it is
	 * wrapped.
	 */
	public ACSDataManagementException(String msg, Throwable t)
	{
		super(msg, t);
	}
}
