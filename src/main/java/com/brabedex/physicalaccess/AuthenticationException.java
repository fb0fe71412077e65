package com.brabedex.physicalaccess;

/**
 *	Represents the SOAP fault the ACS Web Service returns when the credentials are rejected.
 */
public class AuthenticationException extends ACSWebServiceException
{
	private static final long serialVersionUID = 7147325494145488669L;

	public AuthenticationException(String errorString, String subsystem, String errorCode)
	{
		super(errorString, subsystem, errorCode);
	}
}
