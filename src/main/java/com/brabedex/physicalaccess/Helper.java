/*
 * Static utilities used across the app: blank-string checks, debug logging that names the calling
 * method from the stack trace, lenient JSON string lookup, case-insensitive matching, date
 * formatting, and display names for doors and readers built from their parent hub. It also holds
 * shared constants for the preferences store, a short-name length limit and permission levels.
 * Nothing here keeps per-call state apart from the shared date formatter and the autologin flag.
 */
package com.brabedex.physicalaccess;

import android.content.Context;
import android.util.Log;

import com.brabedex.physicalaccess.models.AccessPoint;
import com.brabedex.physicalaccess.models.IOBoard;
import com.brabedex.physicalaccess.models.Reader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	Represents all kind of helper functions.
 */
public final class Helper
{
	public static final String SHARED_PREFERENCES_NAME = "StyxPhysicalAccessApplication";
	public static final String SHARED_PREFERENCES_ITEM_LOGOUT = "logoutInterval";
	
	/**
	 * Null, empty and whitespace-only strings all count as empty, so "  " gives true.
	 */
	public static boolean isEmptyString(String value)
	{
		return value == null || value.trim().length() == 0;
	}

	public static void logMethodEntry(String logTag, String[] paramNames, Object[] paramValues)
	{
		// The level check comes first so the stack trace is read only when debug output would
		// actually be written.
		if(Log.isLoggable(logTag, Log.DEBUG))
		{
			try
			{
				// Frame 3 is read as the calling method; any exception here, such as a stack that
				// is too short, is swallowed so logging does not disturb the caller.
				String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
				Log.d(logTag, "Entering method '" + methodName + "'");

				// The loop runs over paramValues; if paramNames is shorter, the index error is
				// caught above and the remaining parameters are not logged.
				if (paramNames != null && paramValues != null && paramNames.length != 0 && paramValues.length != 0)
					for(int pIndex = 0; pIndex < paramValues.length; pIndex ++)
						Log.d(logTag, "Input Parmaeter '" + paramNames[pIndex] + "' ==> '" + paramValues[pIndex] + "'");
			}
			catch(Exception ignore) { }
		}
	}

	public static void logMethodExit(String logTag)
	{
		if(Log.isLoggable(logTag, Log.DEBUG))
		{
			try
			{
				String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
				Log.d(logTag, "Existing method '" + methodName + "'");
			}
			catch(Exception ignore) { }
		}
	}

	/**
	 * The value passes through unchanged, so a caller can write return logMethodExitReturn(TAG,
	 * result) and log and return in one step.
	 */
	public static<T> T logMethodExitReturn(String logTag, T returnValue)
	{
		if(Log.isLoggable(logTag, Log.DEBUG))
		{
			try
			{
				String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
				Log.d(logTag, "Existing method '" + methodName + "'");

				Log.d(logTag, "Return value ==> '" + returnValue + "'");
			}
			catch(Exception ignore) { }
		}
		return returnValue;
	}

	public static void logError(String logTag, Exception error)
	{
		if(Log.isLoggable(logTag, Log.ERROR))
		{
			try
			{
				String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
				Log.e(logTag, "Error in method:" + methodName,error);
			}
			catch(Exception ignore) { }
		}
	}
	
	public static void logInfo(String logTag, String message)
	{
		if(Log.isLoggable(logTag, Log.INFO))
		{
			Log.i(logTag, message);
		}
	}

	/**
	 * Returns "" both when the key is absent and when reading it fails, with the failure logged,
	 * so callers get an empty string rather than an exception.
	 */
	public static String getValue(JSONObject document, String itemName, String logTag)
	{
		if(document.has(itemName))
		{
			try
			{
				return document.getString(itemName);
			}
			catch (JSONException e)
			{
				logError(logTag, e);
			}
		}
		return "";
	}
	
	/**
	 * A null or blank matchTerm matches everything; otherwise this is a case-insensitive substring
	 * test, so ("Main Door", "door") gives true. termToCheck must be non-null.
	 */
	public static boolean isTermExists(String termToCheck, String matchTerm)
	{
		if(isEmptyString(matchTerm))
			return true;
		
		return termToCheck.toLowerCase().contains(matchTerm.toLowerCase());
	}

	public static boolean disableAutologin = false;
	
	/**
	 * Uses a 12-hour clock with an AM/PM marker, and the static block below sets it to the
	 * device's default time zone.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
	static
	{
		dateFormat.setTimeZone(TimeZone.getDefault());
	}
	public static String stringFromDate(Date date)
	{
		return dateFormat.format(date);
	}
	
	/**
	 * A non-blank device name wins. Otherwise the hub whose device id equals the access point's
	 * parent id supplies the serial, and the position becomes 1-based: serial 1234 at position 0
	 * gives "<door text> 1234-1". If no hub matches, the result is "".
	 */
	public static String getDoorName(Context context, AccessPoint accessPoint, List <IOBoard> allHubs)
	{
		if(isEmptyString(accessPoint.getDevice().getDevName()))
		{
			for(IOBoard hub : allHubs)
			{
				if(hub.getDevice().getDevID() == accessPoint.getDevice().getParentID())
				{
					return context.getString(com.brabedex.physicalaccess.application.R.string.text_door) + " " + hub.getSerialNumber() + "-" + (accessPoint.getPosition()+1);
				}
			}
		}
		else
		{
			return accessPoint.getDevice().getDevName();
		}
		
		return "";
	}
	
	/**
	 * Same lookup as getDoorName, with the reader position added: hub serial 1234, door position 2
	 * and reader position 0 give "<reader text> 1234-3-1". A null reader returns null, not "".
	 */
	public static String getReaderName(Context context, Reader reader, AccessPoint accessPoint, List <IOBoard> allHubs)
	{
		if(reader == null)
			return null;

		if(isEmptyString(reader.getDevice().getDevName()))
		{
			for(IOBoard hub : allHubs)
			{
				if(hub.getDevice().getDevID() == accessPoint.getDevice().getParentID())
				{
					return context.getString(com.brabedex.physicalaccess.application.R.string.text_reader) + " " + hub.getSerialNumber() + "-" + (accessPoint.getPosition()+1) + "-" + (reader.getReaderPos()+1);
				}
			}
		}
		else
		{
			return reader.getDevice().getDevName();
		}
		
		return "";
	}
	
	public static final int MaxLengthShortName = 25;
	
	public static int StyxPermissionNone = 0;
	public static int StyxPermissionViewOnly = 1;
	public static int StyxPermissionExecute = 17;
	public static int StyxPermissionModification = 31;	
}
