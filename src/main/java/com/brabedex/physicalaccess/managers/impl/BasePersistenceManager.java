package com.brabedex.physicalaccess.managers.impl;

import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Base Class for all the Managers. It contains common and useful methods and utilities required by all the manager implementations.
 *
 */
public abstract class BasePersistenceManager {

    private final OrmLiteSqliteOpenHelper ormLiteSqliteOpenHelper;

    /**
     * Every manager shares the one helper passed in; it is stored as given and never replaced.
     */
    protected BasePersistenceManager(OrmLiteSqliteOpenHelper ormLiteSqliteOpenHelper) {
        this.ormLiteSqliteOpenHelper = ormLiteSqliteOpenHelper;
    }

    protected OrmLiteSqliteOpenHelper getOrmLiteSqliteOpenHelper() {
        return ormLiteSqliteOpenHelper;
    }

    public static void validateNotNull(Object object, String name) {
        if (object == null) {
            throw new IllegalArgumentException("Argument '" + name + "' shouldn't be null.");
        }
    }

    /**
     * The null check runs first so trim() is never called on null; whitespace-only strings count
     * as empty.
     */
    protected static void validateNotNullOrEmpty(String objectString, String name) {
        validateNotNull(objectString, name);
        if (objectString.trim().length() == 0) {
            throw new IllegalArgumentException("Argument '" + name + "' shouldn't be empty string.");
        }
    }

    protected static void validatePositive(int integer, String name) throws IllegalArgumentException {
        // Zero is rejected as well as negatives.
        if (integer <= 0) {
            throw new IllegalArgumentException("Argument '" + name + "' should be positive.");
        }
    }

    /**
     * Logs the method entry and its parameters to the LOG file. Parameters are only logged when both arrays are non-null and non-empty.
     *
     * @param logTag         Tag for Logging.
     * @param name           Method name.
     * @param parameterNames Name of parameters.
     * @param values         Values passed to the method.
     */
    protected void logMethodEntry(String logTag, String name, String[] parameterNames, Object[] values) {
        Log.d(logTag, "Entering method '" + name + "'");
        // Either array being null or empty logs only the entry line. values drives the loop, so
        // parameterNames must have at least as many entries.
        if (parameterNames != null && values != null && parameterNames.length != 0 && values.length != 0) {
            for (int i = 0; i < values.length; i++) {
                Log.d(logTag, "Input Parmaeter '" + parameterNames[i] + "' ==> '" + values[i] + "'");
            }
        }
    }

    /**
     * Logs the method entry and its parameters to the LOG file. This will automatically get the method name from the call stack.
     */
    protected void logMethodEntry(String logTag, String[] parameterNames, Object[] values) {
        // The fixed index 3 assumes the method being logged calls this directly; putting another
        // wrapper in between would log the wrapper's name. Any failure is swallowed so logging
        // never breaks the operation.
        try {
            // Get the method name
            String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
            logMethodEntry(logTag, methodName, parameterNames, values);
        } catch (Exception e) {
            /* Ignore the exception in logging */
        }
    }

    /**
     * Logs the exception to the Device Log.
     *
     * @param logTag     Tag for logging.
     * @param methodName Method name that caused the exception.
     * @param exception  The exception to be logged.
     */
    protected static void logError(String logTag, String methodName, Exception exception) {
        Log.e(logTag, "Error in method:" + methodName, exception);
    }

    /**
     * The name comes from the exception's top frame, i.e. where it was thrown, printed with class,
     * file and line rather than the calling method.
     */
    protected static void logError(String logTag, Exception exception) {
        // Get the method name
        String methodName = exception.getStackTrace()[0].toString();
        logError(logTag, methodName, exception);
    }

    /**
     * Logs the exit from the method to the Device Log.
     *
     * @param logTag     Tag for logging.
     * @param methodName Method name.
     */
    protected void logMethodExit(String logTag, String methodName) {
        Log.d(logTag, "Existing method '" + methodName + "'");
    }

    protected void logMethodExit(String logTag) {
        // Same fixed stack depth as logMethodEntry: call this directly from the method being
        // exited.
        try {
            String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
            logMethodExit(logTag, methodName);
        } catch (Exception e) {
            /* Ignore the exception in logging */
        }
    }

    /**
     * Logs the exit from the method along with the return value to the Device Log.
     *
     * @param logTag      Tag for logging.
     * @param methodName  Method name.
     * @param returnValue Return value of the method.
     */
    protected void logMethodExitWithReturn(String logTag, String methodName, Object returnValue) {
        // The exit line is written before the return value, so the two read in that order in the
        // log.
        logMethodExit(logTag, methodName);
        Log.d(logTag, "Return value ==> '" + returnValue + "'");
    }

    /**
     * Logs the exit from the calling method, whose name is taken from the call stack, along with its return value.
     *
     * @return the passed return value.
     */
    protected <T> T logMethodExitReturn(String logTag, T returnValue) {
        try {
            String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
            logMethodExitWithReturn(logTag, methodName, returnValue);
        } catch (Exception e) {
            /* Ignore the exception in logging */
        }
        // The value is returned even if logging failed, so callers can wrap their return
        // expression in this call.
        return returnValue;
    }
}
