/*
 * Checked exception for web service failures that can also carry the parts of a SOAP fault: its
 * error string, subsystem and error code. Because it extends ACSDataManagementException, callers
 * that handle data management errors, such as those of ACSOperation.execute, also catch it.
 */
package com.brabedex.physicalaccess;

/**
 *	Represents an exception that will occurs by the Web Service class only.
 *	
 */
public class ACSWebServiceException extends ACSDataManagementException
{

	private static final long serialVersionUID = -6001751573904153759L;
	final private String subsystem;
	final private String errorCode;
	final private String errorString;
	
	/**
	 * The two plain constructors leave all three fault fields null, so the getters return null
	 * unless the three-argument constructor was used.
	 */
	public ACSWebServiceException(String msg)
	{
		super(msg);
		this.subsystem = null;
		this.errorCode = null;
		this.errorString = null;
	}
	
	public ACSWebServiceException(String msg, Throwable cause)
	{
		super(msg, cause);
		this.subsystem = null;
		this.errorCode = null;
		this.errorString = null;
	}
	
	public ACSWebServiceException(String errorString, String subsystem, String errorCode)
	{
		// The message wraps the raw fault text, while the getters still expose it unwrapped.
		super("Soap Fault occurred. Details: "+errorString);
		this.subsystem = subsystem;
		this.errorCode = errorCode;
		this.errorString = errorString;
	}

	public String getSubsystem()
	{
		return subsystem;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public String getErrorString()
	{
		return errorString;
	}
}
