// Stands in for the assistance web services named by the app's IPA settings (res/raw/config_ipa_dev), which
// this workplace cannot reach: the Kyros tracking service (SOAP addIncident_v1) and the ProxyMobile device
// service (SOAP CreateDevice and GetMessages), on http://127.0.0.1:18081. It reads each SOAP request, checks
// its required fields and answers with the service's result code (0 = accepted, 1 = a required field is
// missing); GetMessages lists one acknowledgement per incident the device sent. Every request is kept for
// tests to read.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AssistanceServer {

	public static final int PORT = 18081;

	/** Holds the running JDK server JVM-wide, so a start() from another class loader can free the port. */
	private static final String RUNNING_KEY = "localserver.AssistanceServer.server";

	private static final String KYROS_PATH = "/kyros/TrackingService";
	private static final String PROXYMOBILE_PATH = "/proxymobile/ProxyMobile.svc";
	private static final String KYROS_NS = "http://tracking.ws.axa.dat.com";
	private static final String PROXYMOBILE_NS = "http://api.axa-assistance.com/services/ProxyMobile";

	private static final String OK = "0";
	private static final String MISSING_FIELD = "1";

	private static final String[] INCIDENT_REQUIRED = { "kyrosId", "kyrosDeviceId", "applicationName", "versionId",
			"creation", "deviceUniqueIdentifier", "incidentType", "xmlDisplay", "xmlCase" };
	private static final String[] DEVICE_REQUIRED = { "DeviceUniqueIdentifier", "TokenDevice", "CountryId",
			"VersionId" };
	private static final String[] INCIDENT_TYPES = { "", "eCall", "assistance request", "concierge request" };

	private static AssistanceServer running;

	/** One SOAP request as received. */
	public static final class Request {
		public final String path;
		public final String soapAction;
		/** The first element inside soap:Body, e.g. "addIncident_v1". */
		public final String operation;
		public final String body;

		Request(String path, String soapAction, String operation, String body) {
			this.path = path;
			this.soapAction = soapAction;
			this.operation = operation;
			this.body = body;
		}

		/**
		 * Text of the first element with this local name (any prefix), with &lt; &gt; and &amp; read back,
		 * or null when there is none. The bodies are not always well-formed XML (the app does not escape
		 * what users type), so they are read as text.
		 */
		public String field(String name) {
			Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?" + name + ">",
					Pattern.DOTALL).matcher(body);
			if (!m.find()) {
				return null;
			}
			return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
		}
	}

	private final HttpServer server;
	private final List<Request> received = new ArrayList<Request>();

	private AssistanceServer(HttpServer server) {
		this.server = server;
	}

	/**
	 * Starts the server once (later calls return the running one) and answers on 127.0.0.1:18081.
	 */
	public static synchronized AssistanceServer start() {
		Object current = System.getProperties().get(RUNNING_KEY);
		if (running != null && current == running.server) {
			return running;
		}
		try {
			if (current != null) {
				// Started by another class loader (another Robolectric sandbox): free the port.
				((HttpServer) current).stop(0);
			}
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			final AssistanceServer assistance = new AssistanceServer(http);
			HttpHandler handler = new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					assistance.handle(exchange);
				}
			};
			http.createContext(KYROS_PATH, handler);
			http.createContext(PROXYMOBILE_PATH, handler);
			http.start();
			System.getProperties().put(RUNNING_KEY, http);
			running = assistance;
			return assistance;
		} catch (Exception e) {
			throw new IllegalStateException("Assistance server could not start on port " + PORT, e);
		}
	}

	/** The requests received so far for this operation, oldest first. */
	public List<Request> requests(String operation) {
		List<Request> list = new ArrayList<Request>();
		synchronized (received) {
			for (Request request : received) {
				if (operation.equals(request.operation)) {
					list.add(request);
				}
			}
		}
		return list;
	}

	/** Forgets the requests received so far. */
	public void clear() {
		synchronized (received) {
			received.clear();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			reply(exchange, 405, "");
			return;
		}
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
		Matcher first = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)").matcher(body);
		Request request = new Request(path, soapAction, first.find() ? first.group(1) : null, body);
		String answer;
		synchronized (received) {
			received.add(request);
			answer = answer(request);
		}
		if (answer == null) {
			reply(exchange, 500, envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ "Unknown operation " + escape(request.operation) + " or SOAPAction " + escape(soapAction)
					+ "</faultstring></soap:Fault>"));
		} else {
			reply(exchange, 200, envelope(answer));
		}
	}

	/** The soap:Body content answering the request, or null for an operation this path does not serve. */
	private String answer(Request request) {
		String operation = request.operation;
		String base = "http://127.0.0.1:" + PORT + request.path;
		if (operation == null || request.soapAction == null || !request.soapAction.equals(base + "/" + operation)) {
			return null;
		}
		if (KYROS_PATH.equals(request.path) && "addIncident_v1".equals(operation)) {
			String result = missing(request, INCIDENT_REQUIRED) ? MISSING_FIELD : OK;
			if (OK.equals(result) && incidentType(request) < 0) {
				result = MISSING_FIELD;
			}
			return "<addIncident_v1Response xmlns=\"" + KYROS_NS + "\"><out>" + result + "</out></addIncident_v1Response>";
		}
		if (PROXYMOBILE_PATH.equals(request.path) && "CreateDevice".equals(operation)) {
			String result = missing(request, DEVICE_REQUIRED) ? MISSING_FIELD : OK;
			return "<CreateDeviceResponse xmlns=\"" + PROXYMOBILE_NS + "\"><CreateDeviceResult>" + result
					+ "</CreateDeviceResult></CreateDeviceResponse>";
		}
		if (PROXYMOBILE_PATH.equals(request.path) && "GetMessages".equals(operation)) {
			return "<GetMessagesResponse xmlns=\"" + PROXYMOBILE_NS + "\"><GetMessagesResult>" + messages(request)
					+ "</GetMessagesResult></GetMessagesResponse>";
		}
		return null;
	}

	/**
	 * One message per accepted incident from the asking device, numbered by arrival among all accepted
	 * incidents, after the messageIdentifier the device gives (the last one it has).
	 */
	private String messages(Request request) {
		String device = request.field("deviceUniqueIdentifier");
		int last;
		try {
			last = Integer.parseInt(request.field("messageIdentifier").trim());
		} catch (RuntimeException e) {
			last = 0;
		}
		StringBuilder xml = new StringBuilder();
		int id = 0;
		for (Request incident : received) {
			if (!"addIncident_v1".equals(incident.operation) || missing(incident, INCIDENT_REQUIRED)
					|| incidentType(incident) < 0) {
				continue;
			}
			id++;
			if (id > last && device != null && device.equals(incident.field("deviceUniqueIdentifier"))) {
				xml.append("<Message><MessageIdentifier>").append(id).append("</MessageIdentifier><Subject>")
						.append("Request received").append("</Subject><Text>")
						.append(escape("Your " + INCIDENT_TYPES[incidentType(incident)] + " for "
								+ incident.field("kyrosDeviceId") + " has been received."))
						.append("</Text></Message>");
			}
		}
		return xml.toString();
	}

	private static boolean missing(Request request, String[] names) {
		for (String name : names) {
			String value = request.field(name);
			if (value == null || value.trim().isEmpty() || value.trim().equals("null")) {
				return true;
			}
		}
		return false;
	}

	/** 1 (eCall), 2 (notify) or 3 (concierge); -1 for anything else. */
	private static int incidentType(Request request) {
		String type = request.field("incidentType").trim();
		return type.matches("[123]") ? Integer.parseInt(type) : -1;
	}

	private static String envelope(String content) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + content + "</soap:Body></soap:Envelope>";
	}

	private static String escape(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
