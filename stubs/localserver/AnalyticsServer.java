// Stands in for the analytics SDK's API servers (auth.sdk-api.example/api/deployment, <domain>.sdk-api.example/api
// /sessionId, /logs, /notification and clients-dev.sdk-api.example/api/campaigns), reached through the system
// property dorbevex.api.base (http://127.0.0.1:18082): it hands out a service domain per FAID and session ids,
// keeps the session data, logs and device tokens it received, and serves the campaigns it holds.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsServer {

	public static final int PORT = 18082;

	/** The service domain handed to every FAID. */
	private static final String SERVICE_DOMAIN = "local";

	private static AnalyticsServer running;

	private final HttpServer server;
	/** Session id -> the "sessionData" sent with its request (plus the FAID). */
	private final Map<String, JSONObject> sessions = new LinkedHashMap<String, JSONObject>();
	/** Every log received, in order, each with the "sessionId" it came under. */
	private final List<JSONObject> logs = new ArrayList<JSONObject>();
	/** Device id -> push token ("" once the device opted out). */
	private final Map<String, String> deviceTokens = new LinkedHashMap<String, String>();
	/** Identifier -> campaign, served by /api/campaigns. */
	private final Map<String, JSONObject> campaigns = new LinkedHashMap<String, JSONObject>();

	private AnalyticsServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/api/", this::handle);
		server.start();
	}

	/** Starts the server with nothing received and no campaigns, or returns the running one. */
	public static synchronized AnalyticsServer start() throws IOException {
		if (running == null) {
			running = new AnalyticsServer();
		}
		return running;
	}

	/** Stops the server: nothing listens on the port until the next start(). */
	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	/** The session ids handed out so far, in order. */
	public synchronized List<String> sessionIds() {
		return new ArrayList<String>(sessions.keySet());
	}

	/** The logs received so far, in order; each carries the "sessionId" it was sent under. */
	public synchronized List<JSONObject> logs() {
		return new ArrayList<JSONObject>(logs);
	}

	/** Adds a campaign (its "identifier", dates in epoch seconds, "type", ...) that /api/campaigns then serves. */
	public synchronized void addCampaign(JSONObject campaign) throws JSONException {
		campaigns.put(campaign.getString("identifier"), campaign);
	}

	private void handle(HttpExchange exchange) throws IOException {
		JSONObject answer;
		try {
			String path = exchange.getRequestURI().getPath();
			String body = read(exchange.getRequestBody());
			synchronized (this) {
				if (path.equals("/api/deployment")) {
					answer = deployment(exchange.getRequestURI().getRawQuery(), body);
				} else if (path.equals("/api/sessionId")) {
					answer = sessionId(new JSONObject(body));
				} else if (path.equals("/api/logs")) {
					answer = logs(new JSONObject(body));
				} else if (path.equals("/api/notification")) {
					answer = notification(new JSONObject(body));
				} else if (path.equals("/api/campaigns")) {
					answer = campaigns(new JSONObject(body));
				} else {
					send(exchange, 404, "{\"success\":false,\"error\":\"no such call\"}");
					return;
				}
			}
		} catch (JSONException e) {
			send(exchange, 400, "{\"success\":false,\"error\":" + JSONObject.quote(e.getMessage()) + "}");
			return;
		}
		send(exchange, 200, answer.toString());
	}

	/** FAID in the query or as a form body -> the service domain. */
	private JSONObject deployment(String query, String body) throws JSONException {
		String faid = formValue(query, "FAID");
		if (faid == null) {
			faid = formValue(body, "FAID");
		}
		if (faid == null || faid.length() == 0) {
			return failure("FAID missing");
		}
		return success(new JSONObject().put("service_domain", SERVICE_DOMAIN));
	}

	/** {"FAID", "sessionData"} -> a new session id. */
	private JSONObject sessionId(JSONObject request) throws JSONException {
		String faid = request.optString("FAID");
		JSONObject data = request.optJSONObject("sessionData");
		if (faid.length() == 0 || data == null) {
			return failure("FAID or sessionData missing");
		}
		String id = "s" + (sessions.size() + 1);
		sessions.put(id, new JSONObject(data.toString()).put("FAID", faid));
		return success(new JSONObject().put("sessionId", id));
	}

	/** {"sessions":[{"logs":[...], "sessionId"}], "FAID"}: kept only when every session id was handed out here. */
	private JSONObject logs(JSONObject request) throws JSONException {
		JSONArray sent = request.getJSONArray("sessions");
		for (int i = 0; i < sent.length(); i++) {
			String id = sent.getJSONObject(i).optString("sessionId");
			if (!sessions.containsKey(id)) {
				return failure("unknown session " + id);
			}
		}
		int count = 0;
		for (int i = 0; i < sent.length(); i++) {
			JSONObject session = sent.getJSONObject(i);
			JSONArray sessionLogs = session.getJSONArray("logs");
			for (int j = 0; j < sessionLogs.length(); j++) {
				logs.add(new JSONObject(sessionLogs.getJSONObject(j).toString()).put("sessionId", session.getString("sessionId")));
				count++;
			}
		}
		return success(new JSONObject().put("received", count));
	}

	/** {"FAID", "deviceId", "bundleId", "deviceToken"}: keeps the device's token. */
	private JSONObject notification(JSONObject request) throws JSONException {
		String deviceId = request.optString("deviceId");
		if (request.optString("FAID").length() == 0 || deviceId.length() == 0 || !request.has("deviceToken")) {
			return failure("FAID, deviceId or deviceToken missing");
		}
		deviceTokens.put(deviceId, request.getString("deviceToken"));
		return new JSONObject().put("success", true);
	}

	/** {"FAID", "deviceId", "lang"} -> {"current": {identifier: campaign}} of the campaigns held. */
	private JSONObject campaigns(JSONObject request) throws JSONException {
		if (request.optString("FAID").length() == 0) {
			return failure("FAID missing");
		}
		JSONObject current = new JSONObject();
		for (Map.Entry<String, JSONObject> campaign : campaigns.entrySet()) {
			current.put(campaign.getKey(), campaign.getValue());
		}
		return success(new JSONObject().put("current", current));
	}

	private static JSONObject success(JSONObject result) throws JSONException {
		return new JSONObject().put("success", true).put("result", result);
	}

	private static JSONObject failure(String error) throws JSONException {
		return new JSONObject().put("success", false).put("error", error);
	}

	/** The decoded value of name in a url-encoded "a=1&b=2" text, or null. */
	private static String formValue(String form, String name) {
		if (form == null) {
			return null;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
