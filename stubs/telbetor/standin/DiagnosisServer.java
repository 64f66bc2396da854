/*
 * STAND-IN for the diagnosis server that stored driving data is uploaded to (AppDef.ADDRESS_YMC_SERVER,
 * ".../diag/"; the chain is General/ServerCommunicationManager.java), which these machines cannot
 * reach. A small working replacement written from the app's requests (General/XMLProc.java:
 * setAccessKey, setVehicleInfo, setMaintenanceInfo, setECUInfo, setRegDrivingData) and its reply
 * reader (FormatConvert.ConvertToDrivingResponce) alone; it is not the real service's code.
 *
 * Point the app at it with the system property
 *     powertuner.diagnosisServer = http://127.0.0.1:<port>/diag/
 * (see getAddress()). The routes match on the last path segment, so any base path works.
 *
 *   POST .../Account/      <Request><Header><Message>POST:Certification</Message>
 *                          <AdapterSerialNo>..</AdapterSerialNo></Header>...</Request>
 *                          -> 200 and a new access key for that adapter serial
 *   POST .../RegVehicle/   (Message "POST:Vehicle information")
 *   POST .../RegKarte/     (Message "POST:Maintenance Records")
 *   POST .../RegKarteEcu/  (Message "POST:ECU information")
 *   POST .../RegDriving/   (Message "POST:Driving condition")
 *                          -> each needs Header/AccessKey issued by /Account/ for the same
 *                             AdapterSerialNo; the request is stored and answered 200.
 *
 * Reply body (XML; the app reads StatusCode, StatusMessage, AccessKey in that document order):
 *   <?xml version="1.0" encoding="UTF-8"?>
 *   <Response><Header><StatusCode>0</StatusCode><StatusMessage>OK</StatusMessage></Header>
 *   <Content><AccessKey>..</AccessKey></Content></Response>      (AccessKey only from /Account/)
 * Refusals: a missing or unknown access key, or one issued to another adapter -> HTTP 403 with
 * StatusCode 403; a body that is not such XML, or whose Message does not fit the path -> HTTP 400;
 * other methods -> 405; unknown paths -> 404. The app counts every answer but HTTP 200 as a failure.
 *
 * Everything accepted is kept in memory (getPosts(), getDrivingRecords(), getIssuedKeys()).
 *
 * Run:   java -cp <gson.jar>:<classes> telbetor.standin.DiagnosisServer <port>
 * Tests: new DiagnosisServer().start(0); getAddress(); getPosts(); stop().
 */
package telbetor.standin;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class DiagnosisServer extends StandInServer {
    public static final String ADDRESS_PROPERTY = "powertuner.diagnosisServer";
    public static final String BASE_PATH = "/diag/";

    /** Path segment -> the Message text the app sends there. */
    private static final Map<String, String> MESSAGES = new LinkedHashMap<>();

    static {
        MESSAGES.put("Account", "POST:Certification");
        MESSAGES.put("RegVehicle", "POST:Vehicle information");
        MESSAGES.put("RegKarte", "POST:Maintenance Records");
        MESSAGES.put("RegKarteEcu", "POST:ECU information");
        MESSAGES.put("RegDriving", "POST:Driving condition");
    }

    /** One accepted post. */
    public static final class Post {
        /** "Account", "RegVehicle", "RegKarte", "RegKarteEcu" or "RegDriving". */
        public final String route;
        public final String message;
        public final String adapterSerialNo;
        /** The key the post carried; for "Account" the key it was issued. */
        public final String accessKey;
        /** The request body as received. */
        public final String body;
        public final long timeMillis;

        Post(String route, String message, String adapterSerialNo, String accessKey, String body, long timeMillis) {
            this.route = route;
            this.message = message;
            this.adapterSerialNo = adapterSerialNo;
            this.accessKey = accessKey;
            this.body = body;
            this.timeMillis = timeMillis;
        }

        @Override
        public String toString() {
            return "Post{" + route + ", " + adapterSerialNo + ", " + body.length() + " chars}";
        }
    }

    /** One Record of a /RegDriving/ post (Conditions/Server/DrivingUsage/Record). */
    public static final class DrivingRecord {
        public final String adapterSerialNo;
        public final String localId;
        public final String data;

        DrivingRecord(String adapterSerialNo, String localId, String data) {
            this.adapterSerialNo = adapterSerialNo;
            this.localId = localId;
            this.data = data;
        }

        @Override
        public String toString() {
            return "DrivingRecord{" + adapterSerialNo + ", " + localId + "=" + data + "}";
        }
    }

    private final List<Post> posts = Collections.synchronizedList(new ArrayList<>());
    private final List<DrivingRecord> drivingRecords = Collections.synchronizedList(new ArrayList<>());
    /** access key -> adapter serial it was issued to */
    private final Map<String, String> issuedKeys = Collections.synchronizedMap(new LinkedHashMap<>());

    public DiagnosisServer start(int port) throws IOException {
        listen(port);
        return this;
    }

    /** The value for the system property powertuner.diagnosisServer. */
    public String getAddress() {
        return base() + BASE_PATH;
    }

    /** Every accepted post, /Account/ included, in arrival order. */
    public List<Post> getPosts() {
        synchronized (posts) {
            return new ArrayList<>(posts);
        }
    }

    /** The accepted posts to one route ("RegDriving", ...). */
    public List<Post> getPosts(String route) {
        List<Post> out = new ArrayList<>();
        for (Post p : getPosts()) {
            if (p.route.equals(route)) out.add(p);
        }
        return out;
    }

    /** The driving records of every accepted /RegDriving/ post. */
    public List<DrivingRecord> getDrivingRecords() {
        synchronized (drivingRecords) {
            return new ArrayList<>(drivingRecords);
        }
    }

    /** access key -> the adapter serial it was issued to. */
    public Map<String, String> getIssuedKeys() {
        synchronized (issuedKeys) {
            return new LinkedHashMap<>(issuedKeys);
        }
    }

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String route = lastSegment(path);
            if (route == null || !MESSAGES.containsKey(route)) {
                reply(ex, 404, "404", "Not found", null);
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                reply(ex, 405, "405", "Method not allowed", null);
                return;
            }
            byte[] raw = body(ex);
            String body = new String(raw, StandardCharsets.UTF_8);
            Document doc = parse(raw);
            if (doc == null || !"Request".equals(doc.getDocumentElement().getTagName())) {
                reply(ex, 400, "400", "Request is not valid XML", null);
                return;
            }
            Element header = child(doc.getDocumentElement(), "Header");
            String message = text(header, "Message");
            String serial = text(header, "AdapterSerialNo");
            if (!MESSAGES.get(route).equals(message)) {
                reply(ex, 400, "400", "Message does not fit " + route, null);
                return;
            }
            if (serial == null || serial.isEmpty()) {
                reply(ex, 400, "400", "AdapterSerialNo is missing", null);
                return;
            }
            long now = System.currentTimeMillis();
            if ("Account".equals(route)) {
                String key = UUID.randomUUID().toString().replace("-", "");
                issuedKeys.put(key, serial);
                posts.add(new Post(route, message, serial, key, body, now));
                reply(ex, 200, "0", "OK", key);
                return;
            }
            String key = text(header, "AccessKey");
            String owner = key == null ? null : issuedKeys.get(key);
            if (owner == null || !owner.equals(serial)) {
                reply(ex, 403, "403", "AccessKey is not valid", null);
                return;
            }
            posts.add(new Post(route, message, serial, key, body, now));
            if ("RegDriving".equals(route)) {
                NodeList records = doc.getElementsByTagName("Record");
                for (int i = 0; i < records.getLength(); i++) {
                    Element r = (Element) records.item(i);
                    drivingRecords.add(new DrivingRecord(serial, r.getAttribute("localID"), r.getTextContent()));
                }
            }
            reply(ex, 200, "0", "OK", null);
        } catch (RuntimeException e) {
            reply(ex, 500, "500", String.valueOf(e), null);
        }
    }

    private static String lastSegment(String path) {
        String[] parts = path.split("/");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (!parts[i].isEmpty()) return parts[i];
        }
        return null;
    }

    private static Document parse(byte[] raw) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setExpandEntityReferences(false);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
            return b.parse(new ByteArrayInputStream(raw));
        } catch (Exception e) {
            return null;
        }
    }

    private static Element child(Element parent, String name) {
        if (parent == null) return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) return (Element) n;
        }
        return null;
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? null : e.getTextContent().trim();
    }

    private static void reply(HttpExchange ex, int status, String code, String message, String accessKey) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response>\n  <Header>\n");
        sb.append("    <StatusCode>").append(esc(code)).append("</StatusCode>\n");
        sb.append("    <StatusMessage>").append(esc(message)).append("</StatusMessage>\n");
        sb.append("  </Header>\n");
        if (accessKey != null) {
            sb.append("  <Content>\n    <AccessKey>").append(esc(accessKey)).append("</AccessKey>\n  </Content>\n");
        }
        sb.append("</Response>\n");
        send(ex, status, "application/xml; charset=utf-8", sb.toString());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws Exception {
        requireArgs(args, 1, "usage: DiagnosisServer <port>");
        DiagnosisServer s = new DiagnosisServer().start(Integer.parseInt(args[0]));
        serve(s, "diagnosis stand-in on " + s.getAddress() + "  (-D" + ADDRESS_PROPERTY + "=" + s.getAddress() + ")");
    }
}
