package com.brabedex.physicalaccess.managers.impl;

import android.util.Log;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.ACSWebServiceException;
import com.brabedex.physicalaccess.AuthenticationException;
import com.brabedex.physicalaccess.managers.impl.helper.BatchRetrieve;
import com.brabedex.physicalaccess.managers.impl.helper.CollectionItemDeserializer;
import com.brabedex.physicalaccess.managers.impl.helper.CollectionItemSerializer;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.Device;
import com.brabedex.physicalaccess.models.FileTransferProtocol;
import com.brabedex.physicalaccess.models.Input;
import com.brabedex.physicalaccess.models.Output;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpsTransportSE;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base Manager Class
 * Contains collection of methods to be used by other Managers to perform basic tasks such as creating a
 * SoapObject and calling ACS service. It also contains helper methods to validate input and parameter logging
 * for logging purposes.
 * <br/>An instance of this class can be created by passing the ACS Web Services credential to its constructor.
 * <br/>However, this class should not be instantiated directly and is meant to be used a parent class for
 * other Manager classes.
 * 
 */
public abstract class BaseManager {

    /**
     * Maximum characters per logcat entry when splitting SOAP dumps.
     */
    private static final int LOG_CHUNK_SIZE = 4000;
    
    private static final String ACS_WS_AUTHENTICATION_ERROR_CODE = "1049";
    private static final String ACS_WS_NAMESPACE = "http://tempuri.org/ns1.xsd";
    private static final String LOG_TAG = BaseManager.class.getName();

    private final String acsWebServiceHost;
    private final int port;
    private final String username;
    private final String password;
    /**
     * This must stay positive; only setQueryBatchSize changes it. It is read once at the start of
     * each executeRetrieve.
     */
    private int queryBatchSize = 250;
    /**
     * Milliseconds, passed straight to HttpsTransportSE on each call.
     */
    private int timeout = 10000;
    private boolean soapLoggingEnabled = false;

    /**
     * Initializes a new instance of <code>BaseManager</code> class.
     * <br/>Note:This class should be instantiated indirectly through its children.
     * 
     * @param username ACS Web Services User Name.
     * @param password ACS Web Services Password.
     * @param acsWebServiceHost ACS Web Services Host URL.
     * @param port ACS Web Services Host port.
     * @throws IllegalArgumentException if the username or password or acsWebServiceHost is null or blank
     *         string or if the port is not between 1 and 65535.
     */
    protected BaseManager(String username, String password, String acsWebServiceHost, int port) {
        // Whitespace-only values are rejected as well as null and "".
        validateNotNullOrEmpty(username, "username");
        validateNotNullOrEmpty(password, "password");
        validateNotNullOrEmpty(acsWebServiceHost, "acsWebServiceHost");
        // Zero and anything above the 16-bit port range are rejected.
        if (port < 1 || port > 65535) {
            throw new IllegalArgumentException("port number should be between 1-65535");
        }

        this.username = username;
        this.password = password;
        this.acsWebServiceHost = acsWebServiceHost;
        this.port = port;
    }

    /**
     * Gets the ACS Web Services User Name 
     * 
     * @return ACS Web Services User Name
     */
    protected String getUsername() {
        return username;
    }

    /**
     * Gets the ACS Web Services User Password
     * 
     * @return ACS Web Services User Password
     */
    protected String getPassword() {
        return password;
    }

    /**
     * Create new soap object..
     * 
     * @return the new soap object
     * @throws IllegalArgumentException If the <code>objectName</code> is null or blank String.
     */
    protected SoapObject createSoapObject(String name) {
        SoapObject soapObject;
        try {
            validateNotNullOrEmpty(name, "name");
            soapObject = new SoapObject(ACS_WS_NAMESPACE, name);
        }
        catch (IllegalArgumentException e) {
            // Validation failures are logged before being rethrown to the caller.
            logError(LOG_TAG, "createSoapObject", e);
            throw e;
        }

        return soapObject;
    }

    /**
     * Call ACS web service.
     * 
     * @param operation the operation
     * @param request the request
     * @return the response
     * @throws AuthenticationException the authentication exception
     * @throws ACSWebServiceException the aCS web service exception
     */
    protected Object callACSWebService(String operation, SoapObject request) throws AuthenticationException,
            ACSWebServiceException {
        Object response;
        // only the request name is logged, the request itself carries the credentials
        logMethodEntry(LOG_TAG, "callACSWebService", new String[] { "operation", "request" }, new Object[] {
                operation, request == null ? null : request.getName() });

        try {
            // validate arguments is not null or blank string
            validateNotNullOrEmpty(operation, "operation");
            validateNotNull(request, "request");

            // This sets a process-wide system property on every call, turning off persistent HTTP
            // connections for every HttpURLConnection in the app, not only this transport.
            System.setProperty("http.keepAlive", "false");

            // create Transport
            HttpsTransportSE ht = new HttpsTransportSE(acsWebServiceHost, port, "/AcsWebServices.wsdl", timeout);

            // This must be set before the call so that ksoap2 records requestDump and
            // responseDump. The flag is read on each call, so toggling it affects the next
            // request.
            ht.debug = isSoapLoggingEnabled();

            // create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
            envelope.setOutputSoapObject(request);
            envelope.implicitTypes = true;
            
            try {
                // call the web service
                ht.call(ACS_WS_NAMESPACE + "/" + operation, envelope);
                // get the response
                response = envelope.getResponse();
                // Only the response length is logged, not its content.
                logMethodExitWithReturn(LOG_TAG, "callACSWebService", "Response length: "
                        + response.toString().length());
            }
            catch (SoapFault fault) {
                Node detailNode = fault.detail;
                // A fault without a detail, such as a generic server error, ends as a web-service
                // error with the fault's own message.
                if (detailNode == null) {
                    throw new ACSWebServiceException(fault.getMessage(), fault);
                }
                // The fault detail is expected to hold ErrorStr, Error and Subsystem under its
                // first element's first element.
                String errorString = detailNode.getElement(0).getElement(0).getElement("", "ErrorStr").getText(0);
                String errorCode = detailNode.getElement(0).getElement(0).getElement("", "Error").getText(0);
                String acsSubsystem = detailNode.getElement(0).getElement(0).getElement("", "Subsystem").getText(0);
                // Only this code becomes AuthenticationException; every other fault code becomes
                // ACSWebServiceException.
                if (ACS_WS_AUTHENTICATION_ERROR_CODE.equals(errorCode)) {
                    throw new AuthenticationException(errorString, acsSubsystem, errorCode);
                }
                else {
                    throw new ACSWebServiceException(errorString, acsSubsystem, errorCode);
                }
            }
            catch (IOException e) {
                // might happen when connection may has been lost to ACS Web Services
                throw new ACSWebServiceException("IO Error occurred while accessing the web service.", e);
            }
            catch (XmlPullParserException e) {
                throw new ACSWebServiceException("XML Error occurred while accessing the web service.", e);
            }
            finally {
                // This runs after faults and I/O errors too. A dump that was never captured is
                // null and is skipped by splitAndLog.
                if (ht.debug) {
                    // split and log the web service request, its password masked, and response.
                    splitAndLog("**********Start Logging Request**********", ht.requestDump == null ? null
                            : ht.requestDump.replaceAll("(Password[^>]*>)[^<]*", "$1****"),
                            "**********End Logging Request**********");
                    splitAndLog("**********Start Logging Response**********", ht.responseDump,
                            "**********End Logging Response**********");
                }
            }
        }
        catch (IllegalArgumentException e) {
            // Each failure is logged once here and rethrown unchanged.
            logError(LOG_TAG, "callACSWebService", e);
            throw e;
        }
        catch (AuthenticationException e) {
            logError(LOG_TAG, "callACSWebService", e);
            throw e;
        }
        catch (ACSWebServiceException e) {
            logError(LOG_TAG, "callACSWebService", e);
            throw e;
        }

        return response;
    }

    /**
     * Gets the batch page size that will be used when querying a list 
     * (e.g: Persons list, Events List) using delta updates logic.
     * 
     * @return the batch page size
     */
    public int getQueryBatchSize() {
        return queryBatchSize;
    }

    /**
     * Sets the batch page size that will be used when querying a list 
     * 
     * @param queryBatchSize the batch page size
     * @throws IllegalArgumentException If the batch page size is not positive integer.
     * 
     */
    public void setQueryBatchSize(int queryBatchSize) {
        // validate arguments is positive integer
        validatePositive(queryBatchSize, "queryBatchSize");
        // assign the new value
        this.queryBatchSize = queryBatchSize;
    }

    /**
     * Gets the timeout.
     * 
     * @return the timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Sets the timeout.
     * 
     * @param timeout the timeout
     */
    public void setTimeout(int timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("Argument 'timeout' shouldn't be negative.");
        }
        // Zero is accepted and passed to the transport unchanged.
        this.timeout = timeout;
    }

    /**
     * Checks if is soap logging enabled.
     * 
     * @return true if soap logging is enabled
     */
    public boolean isSoapLoggingEnabled() {
        return soapLoggingEnabled;
    }

    /**
     * Sets the soap logging enabled.
     * 
     * @param soapLoggingEnabled the new soap logging enabled
     */
    public void setSoapLoggingEnabled(boolean soapLoggingEnabled) {
        this.soapLoggingEnabled = soapLoggingEnabled;
    }

    /**
     * Creates the soap object with the specified name. and appends to it the ACS Web services credentials.
     * 
     * @param name the name of the SoapObject
     * @return the new SoapObject
     */
    protected SoapObject createSoapWithCredential(String name) {
        SoapObject request = createSoapObject(name);
        // Credentials go directly on the request as "UserName" and "Password".
        request.addProperty("UserName", this.getUsername());
        request.addProperty("Password", this.getPassword());
        return request;
    }

    /**
     * Creates the credential SoapObject.
     * 
     * @return the credential SoapObject.
     */
    protected SoapObject createCredentialSoapObject() {
        SoapObject request = createSoapObject("ClientCredentials");
        // This nested form uses "User", not "UserName", alongside "Password".
        request.addProperty("User", this.getUsername());
        request.addProperty("Password", this.getPassword());
        return request;
    }

    /**
     * Parses the int.
     * 
     * @param intString the int string
     * @return the int
     * @throws ACSDataManagementException the aCS data management exception
     */
    protected static int parseInt(String intString) throws ACSDataManagementException {
        int result;
        try {
            // A null or non-numeric string throws NumberFormatException, which is wrapped here.
            result = Integer.valueOf(intString);
        }
        catch (NumberFormatException e) {
            throw new ACSDataManagementException("Error occurred while parsing integer value '" + intString + "'", e);
        }
        return result;
    }

    /**
     * Adds the value of property with the specified name in the SoapObject to the specified entity object. 
     * 
     * @param soapObject he soapObject that contains the property. 
     * @param entity the entity object.
     * @param propertyName the name of property.
     * 
     * @throws ACSDataManagementException if invocation of the method failed.
     */
    protected static void addToEntity(SoapObject soapObject, Object entity, String propertyName)
            throws ACSDataManagementException {
        // The same name is used on the SOAP side and the entity side.
        addToEntity(soapObject, entity, propertyName, propertyName);
    }

    /**
     * Adds the value of property with the specified name in the SoapObject to the specified entity object.
     * The soap property name and the entity property name may differ.
     * 
     * @param soapObject the soap object that contains the property.
     * @param entity the entity object.
     * @param soapPropertyName the name of property in soap object.
     * @param entityPropertyName the name of property in entity object.
     * 
     * @throws ACSDataManagementException if invocation of the method failed.
     */
    protected static void addToEntity(SoapObject soapObject, Object entity, String soapPropertyName,
            String entityPropertyName) throws ACSDataManagementException {
        // create method name from entity property name
        String methodName = entityPropertyName.substring(0, 1).toUpperCase(Locale.ROOT) + entityPropertyName.substring(1);

        // get name of method we will use to set the property in object
        Class<?> objClass = entity.getClass();
        // For example, "devID" gives setDevID; only the first character is upper-cased.
        Method method = getMethod(objClass, "set" + methodName);

        // extract the property from the soap object
        if (!soapObject.hasProperty(soapPropertyName)) {
            // A missing property is an error rather than leaving the entity's current value.
            throw new ACSDataManagementException("Soap object '" + soapObject.getName()
                    + "' doesn't have property '" + soapPropertyName + "'.");
        }
        String value = soapObject.getPropertyAsString(soapPropertyName);

        // the PROPERTY contains "anyType{}" so our assumption is that there is no corresponding VALUE.
        if (value.equals("anyType{}") && soapObject.getProperty(soapPropertyName).getClass().equals(SoapObject.class)) {
            value = "";
        }

        // set the property
        Class<?> parameterType = method.getParameterTypes()[0];
        try {
            if (parameterType.equals(String.class)) {
                method.invoke(entity, value);
            }
            else if (parameterType.equals(long.class)) {
                method.invoke(entity, Long.parseLong(value));
            }
            else if (parameterType.equals(int.class)) {
                method.invoke(entity, parseInt(value));
            }
            else if (parameterType.equals(boolean.class)) {
                // Boolean.parseBoolean never fails: anything other than "true" in any case,
                // including "", gives false.
                method.invoke(entity, Boolean.parseBoolean(value));
            }
            else if (parameterType.equals(byte.class)) {
                // The text is parsed as an int and narrowed, so values outside -128..127 wrap; for
                // example, "200" becomes -56.
                method.invoke(entity, (byte) parseInt(value));
            }
            else if (parameterType.equals(Date.class)) {
                // remove the 'Z' (timezone)
                String s = value.replace("Z", "");
                // create the date
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                // The pattern has no zone, so a text that ended in 'Z' is read in UTC and any
                // other in the default time zone. For example, "...T08:30:00Z" is 08:30 UTC.
                if (value.endsWith("Z")) {
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                Date d = format.parse(s);
                // DateFormat.parse ignores trailing text, so a fractional part like ".123" is
                // dropped without error.
                method.invoke(entity, d);
            }
            else if (parameterType.isEnum()) {
                Class<? extends Enum> enumType = (Class<? extends Enum>) parameterType;
                Enum enumValue;
                // here it is necessary to treat seperately because enum 
                // name is different from value
                if (value.equals("SMB-CIFS")) {
                    // This mirrors addToSoap, which writes SMB_CIFS as "SMB-CIFS". It applies to
                    // any enum-typed parameter that receives that text.
                    enumValue = FileTransferProtocol.SMB_CIFS;
                }
                else {
                    try {
                        // Enum.valueOf needs an exact, case-sensitive match with the constant
                        // name.
                        enumValue = Enum.valueOf(enumType, value);
                    }
                    catch (IllegalArgumentException e) {
                        // values without a matching enum constant leave the property unset
                        return;
                    }
                }
                method.invoke(entity, enumValue);
            }
        }
        catch (IllegalArgumentException e) {
            // This also receives the NumberFormatException thrown by Long.parseLong, because it
            // extends IllegalArgumentException. An empty value mapped from "anyType{}" therefore
            // fails here for long properties.
            throw new ACSDataManagementException("Error occurred while invoking method '" + objClass + "#"
                    + method.getName() + "'  with argument:" + value, e);
        }
        catch (IllegalAccessException e) {
            throw new ACSDataManagementException("Error occurred while invoking method '" + objClass + "#"
                    + method.getName() + "'  with argument:" + value, e);
        }
        catch (InvocationTargetException e) {
            throw new ACSDataManagementException("Error occurred while invoking method '" + objClass + "#"
                    + method.getName() + "'  with argument:" + value, e);
        }
        catch (ParseException e) {
            throw new ACSDataManagementException("Error occurred while invoking method '" + objClass + "#"
                    + method.getName() + "'  with argument:" + value, e);
        }
        catch (IndexOutOfBoundsException e) {
            throw new ACSDataManagementException("Error occurred while invoking method '" + objClass + "#"
                    + method.getName() + "'  with argument:" + value, e);
        }
    }

    /**
     * Adds the specified property of the specified entity to the soap object.
     * 
     * @param soapObject the soap object where the property will be added
     * @param entity the entity that contains the property
     * @param propertyName name of the property
     * 
     * @throws ACSDataManagementException if invocation of the method failed.
     */
    protected static void addToSoap(SoapObject soapObject, Object entity, String propertyName)
            throws ACSDataManagementException {
        // The same name is used on the SOAP side and the entity side.
        addToSoap(soapObject, entity, propertyName, propertyName);
    }

    /**
     * Adds the specified property of the specified entity to the soap object.
     * 
     * @param soapObject the soap object
     * @param entity the entity
     * @param soapPropertyName the name of the property for soap object
     * @param entityPropertyName the name of the property of the entity
     * 
     * @throws ACSDataManagementException if invocation of the method failed.
     */
    protected static void addToSoap(SoapObject soapObject, Object entity, String soapPropertyName,
            String entityPropertyName) throws ACSDataManagementException {
        // create method name from entity property name
        String methodName = entityPropertyName.substring(0, 1).toUpperCase(Locale.ROOT) + entityPropertyName.substring(1);

        // get name of method we will use to get the property from our object
        Class<?> objClass = entity.getClass();
        Method method = getMethod(objClass, "get" + methodName);
        // Boolean properties may expose an "is" getter instead of a "get" getter.
        if (method == null) {
            // if not found, then look for "is"
            method = getMethod(objClass, "is" + methodName);
        }

        // get the property to add and add it
        try {
            // invoke the method
            Object value = method.invoke(entity);

            // the ACS web serivce will only can handle limited kind of parameters. 
            // imagine this as mapping java parameter to parameter support by ACS data model
            if (value != null) {
                Class<?> cls = value.getClass();
                if (cls.equals(Byte.class)) {
                    // Adding 0 unboxes and widens, so a Byte is sent as an Integer with the same
                    // numeric value.
                    value = ((Byte) value) + 0;
                }
                else if (cls.isEnum()) {
                    if (value.equals(FileTransferProtocol.SMB_CIFS)) { // here it is necessary to treat seperately because enum name is different from value
                        value = "SMB-CIFS";
                    }
                    else {
                        // Enums go out by constant name, which is what Enum.valueOf in addToEntity
                        // expects when reading them back.
                        value = ((Enum) value).name();
                    }
                }
            }
            // A null getter result is still added, as a property with a null value, rather than
            // being skipped.
            soapObject.addProperty(soapPropertyName, value);
        }
        catch (IllegalArgumentException e) {
            throw new ACSDataManagementException("Error occurred while invoking method '" + objClass + "#"
                    + method.getName() + "'.", e);
        }
        catch (IllegalAccessException e) {
            throw new ACSDataManagementException("Error occurred while invoking method '" + objClass + "#"
                    + method.getName() + "'.", e);
        }
        catch (InvocationTargetException e) {
            throw new ACSDataManagementException("Error occurred while invoking method '" + objClass + "#"
                    + method.getName() + "'.", e);
        }
    }

    /**
     * Serialize the list to SoapObject. <br /> Here it is assumed that the property name and soap property
     * name are the same. And the default soap list object names are the property name + 's'. <br /> i.e. for
     * 'device' the corresponding list 'devices'.
     * 
     * @param <T> the generic type
     * @param entity the entity
     * @param propertyName the property name
     * @return the soap object
     * @throws ACSDataManagementException If error occurred while saving the entities to SoapObject
     */
    protected <T> SoapObject serializeList(Object entity, String propertyName,
            CollectionItemSerializer<T> serializer) throws ACSDataManagementException {
        // The list element and the getter both use the property name plus "s". For "Device", this
        // gives a "Devices" list of "Device" items read through getDevices.
        return serializeList(entity, propertyName + "s", propertyName, propertyName + "s", serializer);
    }

    /**
     * Serialize the list to SoapObject.
     * 
     * @param <T> the generic type
     * @param entity the entity
     * @param soapListName the name of the List SoapObject
     * @param soapItemName the name of the Item SoapObject
     * @param entityPropertyName the entity property
     * @return the soap object
     * 
     * @throws ACSDataManagementException  If error occurred while saving the entities to SoapObject
     */
    protected <T> SoapObject serializeList(Object entity, String soapListName, String soapItemName,
            String entityPropertyName, CollectionItemSerializer<T> serializer) throws ACSDataManagementException {
        // get name of method we will use to get the property from our object
        Class<?> objClass = entity.getClass();
        // The name is appended as given, not capitalised as in addToSoap, so it must match the
        // getter's spelling after "get". For example, the short overload with "Device" reads
        // getDevices.
        Method method = getMethod(objClass, "get" + entityPropertyName);

        try {
            Collection<T> entities = (Collection<T>) method.invoke(entity);
            SoapObject listSoap = createSoapObject(soapListName);

            // A null collection still yields an empty list SoapObject. serializeInputs and
            // serializeOutputs return null instead.
            if (entities != null) {
                for (T item : entities) {
                    SoapObject itemSoap = createSoapObject(soapItemName);
                    serializer.serialize(itemSoap, item);
                    listSoap.addProperty("", itemSoap);
                }
            }
            return listSoap;
        }
        catch (IllegalArgumentException e) {
            throw new ACSDataManagementException("Error occurred while invoking method '" + objClass + "#"
                    + method.getName() + "'.", e);
        }
        catch (IllegalAccessException e) {
            throw new ACSDataManagementException("Error occurred while invoking method '" + objClass + "#"
                    + method.getName() + "'.", e);
        }
        catch (InvocationTargetException e) {
            throw new ACSDataManagementException("Error occurred while invoking method '" + objClass + "#"
                    + method.getName() + "'.", e);
        }
    }

    /**
     * Serialize Input SoapObject from the list of Input's.
     * 
     * @param inputs the Input's.
     * @return the serialized Input's.
     * 
     * @throws ACSDataManagementException If <code>device<code> object could not be serialized.
     */
    protected SoapObject serializeInputs(List<Input> inputs) throws ACSDataManagementException {
        SoapObject inputsSoap;
        // A null list gives null rather than an empty "Inputs" object; an empty list gives an
        // empty one.
        if (inputs == null) {
            inputsSoap = null;
        }
        else {
            inputsSoap = createSoapObject("Inputs");
            // loop through the inputs and serialize each of them.
            for (Input inputItem : inputs) {
                // serialize the device
                SoapObject deviceSoap = serializeDevice(inputItem.getDevice());
                // get the Input SoapObject
                SoapObject inputSoap = createSoapObject("Input");
                // Each Input must have a device. serializeDevice dereferences it through
                // addToSoap.
                inputSoap.addProperty("device", deviceSoap);
                // The service field "id" is filled from the entity's inputId.
                addToSoap(inputSoap, inputItem, "id", "inputId");
                addToSoap(inputSoap, inputItem, "circuitType");
                addToSoap(inputSoap, inputItem, "pointType");
                addToSoap(inputSoap, inputItem, "area");
                addToSoap(inputSoap, inputItem, "bufferArea");
                addToSoap(inputSoap, inputItem, "schedule");
                addToSoap(inputSoap, inputItem, "disable");
                addToSoap(inputSoap, inputItem, "unlockAllDoors");

                inputsSoap.addProperty("", inputSoap);
            }
        }
        return inputsSoap;
    }

    /**
     * Serialize Output SoapObject from the list of Output's.
     * 
     * @param outputs the Output's.
     * @return the serialized Output's
     * 
     * @throws ACSDataManagementException If <code>device<code> object could not be serialized.
     */
    protected SoapObject serializeOutputs(List<Output> outputs) throws ACSDataManagementException {
        SoapObject ret;
        // A null list gives null rather than an empty "Outputs" object.
        if (outputs == null) {
            ret = null;
        }
        else {
            ret = createSoapObject("Outputs");
            // loop through the outputs items.
            for (Output item : outputs) {
                // serialize the device
                SoapObject deviceSoap = serializeDevice(item.getDevice());
                // create the Output object
                SoapObject outputSoap = createSoapObject("output");
                outputSoap.addProperty("device", deviceSoap);
                // The service field "id" is filled from the entity's outputId.
                addToSoap(outputSoap, item, "id", "outputId");
                addToSoap(outputSoap, item, "activeOff");
                addToSoap(outputSoap, item, "disable");
                ret.addProperty("", outputSoap);
            }
        }
        return ret;
    }

    /**
     * Serialize Device to SoapObject.
     * 
     * @param device the Device.
     * @return the serialized Device.
     * 
     * @throws ACSDataManagementException If Device could not be serialized.
     */
    protected SoapObject serializeDevice(Device device) throws ACSDataManagementException {
        SoapObject ret = createSoapObject("Device");
        addToSoap(ret, device, "devID");
        addToSoap(ret, device, "devType");
        addToSoap(ret, device, "parentID");
        addToSoap(ret, device, "devName");
        addToSoap(ret, device, "associatedCamera");
        return ret;
    }

    /**
     * Deserialize device from the <code>Device<code> SoapObject.
     * 
     * @param deviceSoap The Device SoapObject.
     * @return the Device.
     * 
     * @throws ACSDataManagementException If Device could not be deserialzed.
     */
    protected Device deserializeDevice(SoapObject deviceSoap) throws ACSDataManagementException {
        // Every listed field must be present in the SoapObject, otherwise addToEntity throws and
        // no Device is returned.
        Device device = new Device();
        addToEntity(deviceSoap, device, "devID");
        addToEntity(deviceSoap, device, "devType");
        addToEntity(deviceSoap, device, "parentID");
        addToEntity(deviceSoap, device, "devName");
        addToEntity(deviceSoap, device, "associatedCamera");
        return device;
    }

    /**
     * Deserialize a list from the List SoapObject by using the provided deserializer.
     * The deserializer is responsible to populate each item object in the list.
     * 
     * @param <T> the generic type of the items.
     * @param soapObject the List SoapObject that contains the list of data.
     * @param listName the name of list in the <code>soapObject<code>
     * @param itemClass the Clas that represent the item.
     * @param deserializer the Deserializer used to populate the data in item.
     * @return the deserialized list
     * 
     * @throws ACSDataManagementException If any of the item in the list could not be deserialized.
     */
    protected <T> List<T> deserializeList(SoapObject soapObject, String listName, Class<T> itemClass,
            CollectionItemDeserializer<T> deserializer) throws ACSDataManagementException {
        try {
            // The named property and each of its children must be SoapObjects; anything else fails
            // with a ClassCastException, which is not wrapped. An empty list SoapObject yields an
            // empty ArrayList.
            SoapObject listSoap = (SoapObject) soapObject.getProperty(listName);
            List<T> result = new ArrayList<T>();
            // loop through the items in the list SoapObject
            for (int i = 0; i < listSoap.getPropertyCount(); i++) {
                SoapObject propertySoap = (SoapObject) listSoap.getProperty(i);
                // Class.newInstance needs an accessible no-argument constructor on itemClass.
                T item = itemClass.newInstance();
                deserializer.deserialize(propertySoap, item);
                result.add(item);
            }
            return result;
        }
        catch (IllegalAccessException e) {
            // Only instantiation failures are wrapped here; errors from the deserializer propagate
            // as they are.
            throw new ACSDataManagementException("Error occurred while creating item for class: " + itemClass);
        }
        catch (InstantiationException e) {
            throw new ACSDataManagementException("Error occurred while creating item for class: " + itemClass);
        }
    }

    /**
     * Execute retrieve.
     * 
     * @param <T> the generic type
     * @param totalCount the expected total count (not used)
     * @param retrieve the retrieve
     * @return the delta updates
     * @throws ACSDataManagementException
     */
    protected <T> DeltaUpdates<T> executeRetrieve(int totalCount, BatchRetrieve<T> retrieve)
            throws ACSDataManagementException {
        // read the current batch size
        int batchSize = this.getQueryBatchSize();
        List<T> entities = new ArrayList<T>();
        List<Integer> deletedIds = new ArrayList<Integer>();
        int offset = 0;

        // This only terminates if the retriever eventually returns a batch with no entities and no
        // deleted ids. The totalCount argument plays no part in stopping.
        while (true) {
            // Offsets count entities and deleted ids together. With a batch size of 250 and
            // batches of 250, 250, 40 and 0 items, the offsets are 0, 250, 500 and 540. The loop
            // only ends on an empty batch, so there is always one extra call, and a short batch
            // does not stop it.
            DeltaUpdates<T> delta = retrieve.executeBatchRetrieve(offset, batchSize);
            entities.addAll(delta.getEntities());
            deletedIds.addAll(delta.getDeletedIds());
            // stop once a batch returns nothing
            if (delta.getEntities().size() + delta.getDeletedIds().size() == 0) {
                return new DeltaUpdates<T>(entities, deletedIds);
            }
            // read only the next batch : offset = (offset + delta entities count + delta deletedIds count)                 
            offset += delta.getEntities().size() + delta.getDeletedIds().size();
        }
    }

    private void splitAndLog(String startMessage, String data, String endMessage) {
        if (data != null) {
            // log the beginning
            Log.d(LOG_TAG, startMessage);
            // Logcat truncates very long entries, so dumps over LOG_CHUNK_SIZE are split. Text of
            // exactly 4000 characters is logged in one piece.
            if (data.length() > LOG_CHUNK_SIZE) {
                // get the number of chunks
                int numberOfChunks = data.length() / LOG_CHUNK_SIZE;
                // This rounds up. For example, 9000 characters gives 2 full chunks plus 1, for a
                // total of 3 (0-4000, 4000-8000, 8000-9000), while exactly 8000 gives 2.
                if (numberOfChunks * LOG_CHUNK_SIZE < data.length()) {
                    numberOfChunks++;
                }
                // loop
                for (int i = 0; i < numberOfChunks; i++) {
                    // The last chunk takes the remainder, which may be shorter than
                    // LOG_CHUNK_SIZE.
                    if (((i + 1) * LOG_CHUNK_SIZE) < data.length()) {
                        Log.d(LOG_TAG, "chunk " + i + " of " + numberOfChunks + ":"
                                + data.substring(i * LOG_CHUNK_SIZE, ((i + 1) * LOG_CHUNK_SIZE)));
                    }
                    else {
                        Log.d(LOG_TAG, "chunk " + i + " of " + numberOfChunks + ":"
                                + data.substring(i * LOG_CHUNK_SIZE));
                    }
                }
            }
            else {
                Log.d(LOG_TAG, data);
            }
            // log the ending
            Log.d(LOG_TAG, endMessage);
        }
    }

    /**
     * Gets the method from the specified class.
     * 
     * @param objClass The class from which the method will be retrieved.
     * @param methodName The method name.
     * 
     * @return the method, or null if the method is not found in the specified class.
     */
    private static Method getMethod(Class<?> objClass, String methodName) {
        Method method = null;
        // getMethods covers public methods, including inherited ones, and matches by name only.
        // The result is null when nothing matches.
        for (Method m : objClass.getMethods()) {
            if (m.getName().equals(methodName)) {
                method = m;
                break;
            }
        }
        return method;
    }

    /*--------------------===========METHOD PARAMETER VALIDATION===========----------------------------*/

    /**
     * Validate that the argument is a positive integer.
     * 
     * @param argument the argument
     * @param argumentName the argument name
     * @throws IllegalArgumentException If the <code>argument<code> is not positive
     */
    protected static void validatePositive(int argument, String argumentName) throws IllegalArgumentException {
        // Zero is rejected as well as negatives.
        if (argument <= 0) {
            throw new IllegalArgumentException("Argument '" + argumentName + "' should be positive.");
        }
    }

    /**
     * Validate that the argument is not null..
     * 
     * @param argument the argument
     * @param argumentName the argument name
     * @throws IllegalArgumentException If the <code>argument<code> is null.
     */
    public static void validateNotNull(Object argument, String argumentName) {
        if (argument == null) {
            throw new IllegalArgumentException("Argument '" + argumentName + "' shouldn't be null.");
        }
    }

    /**
     * Validate that the argument is not null and not empty string.
     * 
     * @param argument the argument
     * @param argumentName the argument name
     * 
     * @throws IllegalArgumentException If the <code>argument<code> is null or empty string.
     */
    protected static void validateNotNullOrEmpty(String argument, String argumentName) {
        validateNotNull(argument, argumentName);
        // Whitespace-only strings count as empty.
        if (argument.trim().length() == 0) {
            throw new IllegalArgumentException("Argument '" + argumentName + "' shouldn't be empty string.");
        }
    }

    /**
     * Validate that the list is not null, have valid size, and doesn't contain null.
     * 
     * @param argument the list to validate
     * @param argumentName the name of the argument
     * @throws IllegalArgumentException If true if the <code>argument<code> is null, has 0 size, or it contains null.
     */
    protected static void validateList(List<?> argument, String argumentName) {
        // validate not null
        validateNotNull(argument, argumentName);
        // validate size > 0
        if (argument.size() == 0) {
            throw new IllegalArgumentException("Argument '" + argumentName + "' shouldn't have an empty size.");
        }
        // validate doens't contain null
        for (Object i : argument) {
            // Every element is checked, so a single null anywhere fails the whole list.
            if (i == null) {
                throw new IllegalArgumentException("Argument '" + argumentName + "' contains null entry.");
            }
        }
    }

    /*--------------------===========LOGGING ===========----------------------------*/

    /**
     * Log the method entry. this method will also log the parameter list and their values.
     * 
     * @param tag the tag.
     * @param methodName the name of the method.
     * @param parametersNames the parameters list.
     * @param parameters the parameters values.
     */
    protected void logMethodEntry(String tag, String methodName, String[] parametersNames, Object[] parameters) {
        Log.d(tag, "Entering method '" + methodName + "'");
        if ((parametersNames != null) && (parameters != null) && (parametersNames.length != 0)
                && (parameters.length != 0)) {
            // parametersNames must be at least as long as parameters; this loop is outside any
            // try. Null or empty arrays log only the entry line.
            for (int i = 0; i < parameters.length; i++) {
                Log.d(tag, "Input Parmaeter '" + parametersNames[i] + "' ==> '" + parameters[i] + "'");
            }
        }
    }

    /**
     * Log the method entry. this method will also log the parameter list and their values.
     * This method will try to retrieve the method name automatically. If this can't be done, 
     * then call <code>logMethodEntry(String tag, String methodName, String[] parametersNames, Object[] parameters)</code> overloaded method.
     * 
     * @param tag the tag for logging
     * @param parametersNames the parameters list.
     * @param parameters the parameters values.
     */
    protected void logMethodEntry(String tag, String[] parametersNames, Object[] parameters) {
        try {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            // Index 3 skips the stack-walking frames and this method, so it names the direct
            // caller. Calling through another helper would name the helper instead.
            String methodName = elements[3].getMethodName();
            logMethodEntry(tag, methodName, parametersNames, parameters);
        }
        catch (Exception e) { // no handling as this is just logging
        }
    }

    /**
     * Log exit method.
     * 
     * @param tag the tag for logging
     * @param methodName the name of the method 
     */
    protected void logMethodExit(String tag, String methodName) {
        Log.d(tag, "Existing method '" + methodName + "'");
    }

    /**
     * Log exit method.
     * This method will try to retrieve the method name automatically. If this can't be done, 
     * then call <code>logMethodExit(String tag, String methodName)</code> overloaded method.
     * 
     * @param tag the tag use for logging
     */
    protected void logMethodExit(String tag) {
        try {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            // This uses the same frame index as logMethodEntry, so it must be called directly from
            // the method being logged.
            String methodName = elements[3].getMethodName();
            logMethodExit(tag, methodName);
        }
        catch (Exception e) { // no handling as this is just logging
        }
    }

    /**
     * Log exit method with returned value of the method.
     * 
     * @param tag the tag use for logging
     * @param methodName the name of the method
     * @param returnObject the returnObject of the method
     */
    protected void logMethodExitWithReturn(String tag, String methodName, Object returnObject) {
        logMethodExit(tag, methodName);
        Log.d(tag, "Return value ==> '" + returnObject + "'");
    }

    /**
     * Log exit method and returns the returned object of the method that needs to be logged.
     * This method will try to retrieve the method name automatically. If this can't be done, 
     * then call <code>logMethodExitWithReturn(String tag, String methodName, Object returnObject)</code> overloaded method.
     * 
     * @param tag the tag use for logging
     * @param returnObject the returnObject of the method
     */
    protected <T> T logMethodExitReturn(String tag, T returnObject) {
        try {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            // It must be called directly from the method being logged for frame 3 to be that
            // method.
            String methodName = elements[3].getMethodName();
            logMethodExitWithReturn(tag, methodName, returnObject);
        }
        catch (Exception e) { // no handling as this is just logging
        }
        // The argument is returned unchanged so the call can wrap a return expression.
        return returnObject;
    }

    /**
     * Log exit method and returned value of the method that needs to be logged.
     * This method will try to retrieve the method name automatically. If this can't be done, 
     * then call <code>logMethodExitWithReturn(String tag, String methodName, Object returnObject)</code> overloaded method.
     * 
     * @param tag the tag use for logging
     * @param returnObject the returnObject of the method
     */
    protected void logMethodExitWithReturn(String tag, Object returnObject) {
        try {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            // It must be called directly from the method being logged for frame 3 to be that
            // method.
            String methodName = elements[3].getMethodName();
            logMethodExitWithReturn(tag, methodName, returnObject);
        }
        catch (Exception e) { // no handling as this is just logging
        }
    }

    /**
     * Log error that happen in a method.
     * 
     * @param tag the tag for logging.
     * @param methodName the name of the method
     * @param exception the exception object
     */
    protected static void logError(String tag, String methodName, Exception exception) {
        // The exception is passed to Log.e so its stack trace is logged too.
        Log.e(tag, "Error in method:" + methodName, exception);
    }

    /**
     * Log error.
     * The method name is taken from the top frame of the exception's stack trace.
     * 
     * @param tag the tag for logging.
     * @param exception the exception object
     */
    protected static void logError(String tag, Exception exception) {
        // The top frame's toString includes the class, method, file and line, not just the method
        // name.
        String methodName = exception.getStackTrace()[0].toString();
        logError(tag, methodName, exception);
    }
}
