/*
 * Stand-in for the access-control controller's SOAP web service, written for this project.
 * It is not the controller: it answers, over HTTPS on localhost, the operations that the app's
 * screens and background tasks reach, from the data in stubs/controller/controller.xml, and it
 * changes that data on commands as the controller would (door status, output state, events).
 * Files are found relative to the current directory, the repository root.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in controller web service: {@code POST /AcsWebServices.wsdl} (SOAP) and
 * {@code GET /pictures/<name>}.
 */
public class StandInController {

    private static final String NS = "http://tempuri.org/ns1.xsd";
    private static final String DIR = "stubs/controller/";
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    /** The revision of every cached entity type; no reached operation changes a cached entity. */
    private static final int REVISION = 1;
    private static final int LAST_UI_OBJECT_ID = 37;
    private static final int HISTORY_BATCH = 5;
    /** Role permission object of the doors (index into the app's roles.txt) and the Execute right. */
    private static final int DOORS_OBJECT = 4;
    private static final int EXECUTE = 17;
    private static final int HARDWARE_EVENT = 4096;
    private static final int OPERATOR_EVENT = 8192;
    private static final int DOOR_STATUS = 6;
    private static final int OUTPUT_STATE = 12;
    private static final String[] COUNT_NAMES = { "userCount", "visitorCount", "cardCount", "compassPinCount",
            "floorCount", "floorGroupCount", "compassDESCount", "compassDECCount", "ioBoardCount", "readerCount",
            "accessPointCount", "scheduleCount", "accessLevelCount", "holidayGroupCount", "cardFormatCount",
            "userDefinedFieldsCount", "rolesCount", "areaCount", "cameraCount", "dvrCount", "inputsCount",
            "outputsCount", "videoLayoutsCount" };
    private static final String[] COUNTED = { "Users", null, "Cards", null, null, null, null, null, "IOBoards",
            "Readers", "AccessPoints", null, "AccessGroups", null, null, "UserDefinedFields", "Roles", "Areas",
            "Cameras", "DVRs", "Inputs", "Outputs", null };
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final HttpsServer server;
    private final Element data;
    private final LocalDateTime clockStart;
    private final long startNanos = System.nanoTime();
    /** Doors opened by DoorGrantAccess: door devID to {end time in ms, door status to restore}. */
    private final Map<Integer, long[]> grants = new HashMap<>();
    /** Requests answered so far, by operation. */
    private final Map<String, Integer> requests = new HashMap<>();

    private StandInController(int port) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        data = factory.newDocumentBuilder().parse(new File(DIR + "controller.xml")).getDocumentElement();
        Element time = child(data, "TimeDate");
        clockStart = LocalDateTime.of(num(time, "currentYear"), num(time, "currentMonth"), num(time, "currentDay"),
                num(time, "currentHour"), num(time, "currentMin"), num(time, "currentSecond"));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "localhost.p12")) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/AcsWebServices.wsdl", this::soap);
        server.createContext("/pictures/", this::picture);
        server.start();
    }

    /**
     * Starts the stand-in on localhost.
     *
     * @param port the port, or 0 for a free one
     * @return the running stand-in
     */
    public static StandInController start(int port) {
        try {
            return new StandInController(port);
        } catch (Exception e) {
            throw new IllegalStateException("The stand-in controller could not start.", e);
        }
    }

    /**
     * Runs the stand-in until the process is killed.
     *
     * @param args optional port (default 8443)
     */
    public static void main(String[] args) {
        StandInController controller = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Stand-in controller on https://localhost:" + controller.getPort()
                + "/AcsWebServices.wsdl, port " + controller.getPort());
    }

    /**
     * @return the port the stand-in listens on
     */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Stops the stand-in.
     */
    public void stop() {
        server.stop(0);
    }

    /**
     * @param doorDevId the door's devID
     * @return the value the hardware status reports for the door's status (type 6)
     */
    public synchronized int doorStatus(int doorDevId) {
        expireGrants();
        return statusValue(doorDevId, DOOR_STATUS);
    }

    /**
     * @param outputDevId the output's devID
     * @return the value the hardware status reports for the output's state (type 12)
     */
    public synchronized int outputState(int outputDevId) {
        return statusValue(outputDevId, OUTPUT_STATE);
    }

    /**
     * @param operation a SOAP operation's name
     * @return how many requests for it the stand-in has answered
     */
    public synchronized int requests(String operation) {
        return requests.getOrDefault(operation, 0);
    }

    /**
     * Adds an event as the hardware would raise it.
     *
     * @param description the event description
     * @param deviceId the devID of the device that raised it
     * @param personId the person's id, or 0
     * @return the new event's id
     */
    public synchronized int addEvent(String description, int deviceId, int personId) {
        return addEvent(HARDWARE_EVENT, description, deviceId, personId, true);
    }

    /**
     * Adds an event of the given type, such as an access event at a reader.
     *
     * @param type the event type, e.g. 6464 access granted or 6720 access denied
     * @param description the event description
     * @param deviceId the devID of the device that raised it
     * @param personId the person's id, or 0
     * @return the new event's id
     */
    public synchronized int addEvent(int type, String description, int deviceId, int personId) {
        return addEvent(type, description, deviceId, personId, true);
    }

    private void soap(HttpExchange exchange) throws IOException {
        int code = 200;
        String reply;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = find(factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement(),
                    "Body");
            reply = answer(children(body).get(0));
        } catch (Fault fault) {
            code = 500;
            reply = fault.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = fault("SOAP-ENV:Server", "Server error", e.toString(), "1").getMessage();
        }
        send(exchange, code, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private void picture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/pictures/".length());
        File file = new File(DIR + "pictures", name);
        if (name.matches("[\\w.-]+") && file.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers one request; op is the Body's child, named after the operation. */
    private synchronized String answer(Element op) throws Fault {
        expireGrants();
        String name = name(op);
        requests.merge(name, 1, Integer::sum);
        Element user = signIn(op);
        int personId = num(user, "id");
        String result = switch (name) {
            case "Login" -> "<result>" + xml("User", user) + "</result>";
            case "GetUIObjectRevisions" -> revisions();
            case "GetObjectCount" -> objectCount();
            case "GetUsers", "GetCards", "GetIOBoards", "GetReaders", "GetAccessPoints", "GetAccessGroups",
                    "GetUserDefinedFields", "GetRoles", "GetAreas", "GetCameras", "GetDVRs", "GetInputs",
                    "GetOutputs", "GetReaderGroups" ->
                "<result><item>" + list("items", page(name, op)) + "<deletedItems/></item></result>";
            case "GetEmailLists", "GetSystemActionMaps", "GetScheduledJobHistory" ->
                list("items", page(name, op)) + "<deletedItems/>";
            case "GetController", "GetSimpleDiagnostics", "GetUsageStatistics" ->
                "<result>" + xml("item", child(data, name.substring(3))) + "</result>";
            case "GetTimeDate" -> timeDate();
            case "GetDevices" -> list("result", slice(devices(), op));
            case "GetHardwareStatus" -> "<sessionStateId>1</sessionStateId>"
                    + xml("statusList", child(data, "HardwareStatus")) + "<seqToken>1</seqToken>";
            case "GetCredCurrentArea" -> xml("result", child(data, "CredCurrentAreas"));
            case "GetLatestEventResolved" -> xml("result", events().get(events().size() - 1));
            case "GetHistoricalEventsResolved" -> list("result", historicalEvents(num(op, "EventId")));
            case "GetNewEventsResolved" -> list("result", newEvents(num(op, "EventId")));
            case "DoorUnlock", "DoorLock", "DoorNormalMode", "DoorSecureMode", "DoorGrantAccess",
                    "CommandAllDoors" -> commandDoors(name, op, user);
            case "UpdateOutputsState" -> updateOutputs(op, personId);
            case "ExecuteSystemActionMap" -> executeActionMap(num(op, "id"),
                    Boolean.parseBoolean(text(op, "Edge")), personId);
            default -> throw fault("SOAP-ENV:Client", "Unknown operation",
                    "The stand-in does not serve " + name, "1");
        };
        return envelope("<ns1:" + name + "Response xmlns:ns1=\"" + NS + "\">" + result + "</ns1:" + name
                + "Response>");
    }

    /** The user whose credentials the request carries (UserName or ClientCredentials/User). */
    private Element signIn(Element op) throws Fault {
        String loginName = text(op, "UserName") != null ? text(op, "UserName") : text(op, "User");
        String password = text(op, "Password");
        for (Element user : children(child(data, "Users"))) {
            if (num(user, "allowLogin") == 1 && text(user, "loginName").equals(loginName)
                    && text(user, "password").equals(password)) {
                return user;
            }
        }
        throw fault("SOAP-ENV:Client", "Authentication failed", "Invalid user name or password", "1049");
    }

    private String revisions() {
        StringBuilder sb = new StringBuilder("<result><item><objectRevisions>");
        for (int id = 1; id <= LAST_UI_OBJECT_ID; id++) {
            sb.append("<item><uiObjectId>").append(id).append("</uiObjectId><revision>").append(REVISION)
                    .append("</revision><lastDroppedRevision>0</lastDroppedRevision></item>");
        }
        return sb.append("</objectRevisions></item></result>").toString();
    }

    private String objectCount() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < COUNT_NAMES.length; i++) {
            int count = COUNTED[i] == null ? 0 : children(child(data, COUNTED[i])).size();
            sb.append('<').append(COUNT_NAMES[i]).append('>').append(count).append("</").append(COUNT_NAMES[i])
                    .append('>');
        }
        return sb.toString();
    }

    /**
     * One page of a cached type: all its entities while the client's revision is older than
     * REVISION (the action maps always, as the client clears them before each fetch), else none.
     */
    private List<Element> page(String name, Element op) {
        boolean current = !name.equals("GetSystemActionMaps") && num(op, "revision") >= REVISION;
        return slice(current ? List.of() : children(child(data, name.substring(3))), op);
    }

    private static List<Element> slice(List<Element> all, Element op) {
        int offset = Math.min(num(op, "offset"), all.size());
        return all.subList(offset, offset + Math.min(all.size() - offset, num(op, "count")));
    }

    private String timeDate() {
        LocalDateTime now = clock();
        return "<result><item><currentMonth>" + now.getMonthValue() + "</currentMonth><currentDay>"
                + now.getDayOfMonth() + "</currentDay><currentYear>" + now.getYear() + "</currentYear><currentHour>"
                + now.getHour() + "</currentHour><currentMin>" + now.getMinute() + "</currentMin><currentSecond>"
                + now.getSecond() + "</currentSecond><timezone>" + text(child(data, "TimeDate"), "timezone")
                + "</timezone></item></result>";
    }

    private LocalDateTime clock() {
        return clockStart.plusNanos(System.nanoTime() - startNanos).truncatedTo(ChronoUnit.SECONDS);
    }

    /** Every device element of the data (controller, boards, doors, readers, inputs, outputs, video). */
    private List<Element> devices() {
        List<Element> devices = new ArrayList<>();
        NodeList all = data.getElementsByTagName("device");
        for (int i = 0; i < all.getLength(); i++) {
            devices.add((Element) all.item(i));
        }
        return devices;
    }

    private List<Element> events() {
        return children(child(data, "Events"));
    }

    /** The newest HISTORY_BATCH events older than eventId, newest first. */
    private List<Element> historicalEvents(int eventId) {
        List<Element> older = new ArrayList<>();
        for (Element event : events()) {
            if (num(event, "id") < eventId) {
                older.add(event);
            }
        }
        Collections.reverse(older);
        return older.subList(0, Math.min(HISTORY_BATCH, older.size()));
    }

    private List<Element> newEvents(int eventId) {
        List<Element> newer = new ArrayList<>();
        for (Element event : events()) {
            if (num(event, "id") > eventId) {
                newer.add(event);
            }
        }
        return newer;
    }

    private String commandDoors(String name, Element op, Element user) throws Fault {
        if (permission(user, DOORS_OBJECT) < EXECUTE) {
            throw fault("SOAP-ENV:Client", "Insufficient rights", "Insufficient rights to command doors", "1050");
        }
        int personId = num(user, "id");
        if (name.equals("CommandAllDoors")) {
            int command = num(op, "command");
            String[] descriptions = { "Door unlocked by operator (all doors)", "Door locked by operator (all doors)",
                    "Door set to normal mode by operator (all doors)" };
            for (Element door : children(child(data, "AccessPoints"))) {
                setDoor(num(door, "devID"), new int[] { 1, 4, 0 }[command], descriptions[command], personId);
            }
        } else {
            int doorId = num(op, "doorID");
            switch (name) {
                case "DoorUnlock" -> setDoor(doorId, 1, "Door unlocked by operator", personId);
                case "DoorLock" -> setDoor(doorId, 4, "Door locked by operator", personId);
                case "DoorNormalMode" -> setDoor(doorId, 0, "Door set to normal mode by operator", personId);
                case "DoorSecureMode" -> setDoor(doorId, 3, "Door secured by operator", personId);
                default -> grantAccess(doorId, personId);
            }
        }
        return "<result>0</result>";
    }

    private void setDoor(int doorId, int status, String description, int personId) {
        grants.remove(doorId);
        setStatusValue(doorId, DOOR_STATUS, status);
        addEvent(OPERATOR_EVENT, description, doorId, personId, false);
    }

    /** Unlocks the door for its grantAccessTime (seconds); the status then returns to what it was. */
    private void grantAccess(int doorId, int personId) {
        long[] running = grants.get(doorId);
        int restore = running != null ? (int) running[1] : statusValue(doorId, DOOR_STATUS);
        int seconds = 0;
        for (Element door : children(child(data, "AccessPoints"))) {
            if (num(door, "devID") == doorId) {
                seconds = num(door, "grantAccessTime");
            }
        }
        setStatusValue(doorId, DOOR_STATUS, 1);
        grants.put(doorId, new long[] { System.currentTimeMillis() + seconds * 1000L, restore });
        addEvent(OPERATOR_EVENT, "Access granted by operator", doorId, personId, false);
    }

    private void expireGrants() {
        grants.entrySet().removeIf(grant -> {
            boolean over = System.currentTimeMillis() >= grant.getValue()[0];
            if (over) {
                setStatusValue(grant.getKey(), DOOR_STATUS, (int) grant.getValue()[1]);
            }
            return over;
        });
    }

    private String updateOutputs(Element op, int personId) {
        NodeList all = op.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element state = (Element) all.item(i);
            if (name(state).equals("UpdateOutputState")) {
                int outputId = num(state, "outputID");
                int command = num(state, "outputCommand");
                setStatusValue(outputId, OUTPUT_STATE, command);
                addEvent(OPERATOR_EVENT, command == 1 ? "Output turned on by operator"
                        : "Output turned off by operator", outputId, personId, false);
            }
        }
        return "<result>0</result>";
    }

    /** Runs the commands of the action map whose Edge is the requested one. */
    private String executeActionMap(int mapId, boolean edge, int personId) {
        for (Element map : children(child(data, "SystemActionMaps"))) {
            if (num(map, "id") != mapId) {
                continue;
            }
            for (Element command : children(find(map, "SystemActionCommands"))) {
                if (Boolean.parseBoolean(text(command, "Edge")) != edge) {
                    continue;
                }
                int entityId = num(command, "EntityID");
                int deviceId = entityId;
                String description;
                switch (text(command, "CommandType")) {
                    case "CmdDoorUnlock" -> {
                        grants.remove(entityId);
                        setStatusValue(entityId, DOOR_STATUS, 1);
                        description = "Door unlocked";
                    }
                    case "CmdDoorReinstate" -> {
                        grants.remove(entityId);
                        setStatusValue(entityId, DOOR_STATUS, 0);
                        description = "Door set to normal mode";
                    }
                    case "CmdOutputOn" -> {
                        setStatusValue(entityId, OUTPUT_STATE, 1);
                        description = "Output turned on";
                    }
                    case "CmdOutputOff" -> {
                        setStatusValue(entityId, OUTPUT_STATE, 0);
                        description = "Output turned off";
                    }
                    case "CmdEmailSend" -> {
                        description = "E-mail sent to " + emailListName(entityId);
                        deviceId = num(child(data, "Controller"), "devID");
                    }
                    default -> description = text(command, "CommandType");
                }
                addEvent(OPERATOR_EVENT, description + " by action map " + text(map, "Name"), deviceId, personId,
                        false);
            }
        }
        return "<result>0</result>";
    }

    private String emailListName(int listId) {
        for (Element list : children(child(data, "EmailLists"))) {
            if (num(list, "id") == listId) {
                return text(list, "Name");
            }
        }
        return "";
    }

    /** The user's role permission for a permission object, 0 if the role has none. */
    private int permission(Element user, int object) {
        for (Element role : children(child(data, "Roles"))) {
            if (num(role, "id") == num(user, "roleId")) {
                for (Element item : children(find(role, "permissions"))) {
                    if (num(item, "object") == object) {
                        return num(item, "permission");
                    }
                }
            }
        }
        return 0;
    }

    private Element statusItem(int devId, int type) {
        for (Element status : children(child(data, "HardwareStatus"))) {
            if (num(status, "devID") == devId) {
                for (Element item : children(find(status, "statusArray"))) {
                    if (num(item, "type") == type) {
                        return item;
                    }
                }
            }
        }
        throw new IllegalArgumentException("Device " + devId + " has no status of type " + type);
    }

    private int statusValue(int devId, int type) {
        return num(statusItem(devId, type), "value");
    }

    private void setStatusValue(int devId, int type, int value) {
        find(statusItem(devId, type), "value").setTextContent(String.valueOf(value));
    }

    /** Appends an event stamped with the controller's clock; returns its id. */
    private int addEvent(int type, String description, int deviceId, int personId, boolean withCard) {
        List<Element> events = events();
        int id = events.isEmpty() ? 1 : num(events.get(events.size() - 1), "id") + 1;
        String deviceName = "";
        for (Element device : devices()) {
            if (num(device, "devID") == deviceId) {
                deviceName = text(device, "devName");
            }
        }
        Element event = data.getOwnerDocument().createElement("Event");
        String[][] fields = { { "id", String.valueOf(id) }, { "EventType", String.valueOf(type) },
                { "EventDescription", description }, { "DeviceName", deviceName },
                { "PersonName", personName(personId, withCard) }, { "PersonId", String.valueOf(personId) },
                { "DeviceId", String.valueOf(deviceId) }, { "TimeStamp", clock().format(TIMESTAMP) } };
        for (String[] field : fields) {
            Element element = data.getOwnerDocument().createElement(field[0]);
            element.setTextContent(field[1]);
            event.appendChild(element);
        }
        child(data, "Events").appendChild(event);
        return id;
    }

    /** "Last, First", with the person's card number in parentheses when asked for and present. */
    private String personName(int personId, boolean withCard) {
        for (Element user : children(child(data, "Users"))) {
            if (num(user, "id") == personId) {
                String name = text(user, "lastname") + ", " + text(user, "firstname");
                for (Element card : children(child(data, "Cards"))) {
                    if (withCard && num(card, "personId") == personId) {
                        return name + " (" + text(card, "cardNumber") + ")";
                    }
                }
                return name;
            }
        }
        return "";
    }

    /* ---------- XML helpers ---------- */

    private static String envelope(String body) {
        return "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
                + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    private static Fault fault(String faultCode, String faultString, String errorString, String error) {
        return new Fault(envelope("<SOAP-ENV:Fault><faultcode>" + faultCode + "</faultcode><faultstring>"
                + escape(faultString) + "</faultstring><detail><ns1:ACSFault xmlns:ns1=\"" + NS + "\"><ErrorStr>"
                + escape(errorString) + "</ErrorStr><Error>" + error
                + "</Error><Subsystem>WebService</Subsystem></ns1:ACSFault></detail></SOAP-ENV:Fault>"));
    }

    /** A list element: the items in their own element names; an empty list is an empty element. */
    private static String list(String tag, List<Element> items) {
        if (items.isEmpty()) {
            return "<" + tag + "/>";
        }
        StringBuilder sb = new StringBuilder("<").append(tag).append('>');
        for (Element item : items) {
            write(sb, name(item), item);
        }
        return sb.append("</").append(tag).append('>').toString();
    }

    /** The element's content under the given tag, compact. */
    private static String xml(String tag, Element element) {
        StringBuilder sb = new StringBuilder();
        write(sb, tag, element);
        return sb.toString();
    }

    private static void write(StringBuilder sb, String tag, Element element) {
        List<Element> children = children(element);
        String text = children.isEmpty() ? element.getTextContent() : "";
        if (children.isEmpty() && text.isBlank()) {
            sb.append('<').append(tag).append("/>");
            return;
        }
        sb.append('<').append(tag).append('>').append(escape(text));
        for (Element child : children) {
            write(sb, name(child), child);
        }
        sb.append("</").append(tag).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String name(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    private static List<Element> children(Element parent) {
        List<Element> children = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.add((Element) node);
            }
        }
        return children;
    }

    private static Element child(Element parent, String name) {
        for (Element child : children(parent)) {
            if (name(child).equals(name)) {
                return child;
            }
        }
        throw new IllegalArgumentException("No element " + name + " in " + name(parent));
    }

    /** The first descendant with that local name, ignoring case (the client's names vary in case). */
    private static Element find(Element scope, String name) {
        NodeList all = scope.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (name(all.item(i)).equalsIgnoreCase(name)) {
                return (Element) all.item(i);
            }
        }
        return null;
    }

    private static String text(Element scope, String name) {
        Element element = find(scope, name);
        return element == null ? null : element.getTextContent();
    }

    private static int num(Element scope, String name) {
        return Integer.parseInt(text(scope, name).trim());
    }

    /** A SOAP fault reply; the message is the whole envelope. */
    private static final class Fault extends Exception {
        private static final long serialVersionUID = 1L;

        Fault(String envelope) {
            super(envelope, null, false, false);
        }
    }
}
