// Stands in for the Google Places web service (maps.googleapis.com/maps/api/place), which this
// workplace cannot reach: an HTTPS server on 127.0.0.1:18084 answering the two requests the app
// sends, the place search (XML, PlacesController) and the place details (JSON, PlaceDetailsService).
// It holds a small list of places around Lisbon, keeps the searches within the radius around the
// given location that match the type, name and keyword, nearest first, and answers details by
// reference. Its key store is the one the JVM trusts (javax.net.ssl.trustStore).
package localserver;

import com.dalnetix.android.smartclaims.app.places.PlaceDetailsService;
import com.dalnetix.android.smartclaims.app.places.PlacesController;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PlacesServer {

	public static final int PORT = 18084;
	public static final String BASE = "https://127.0.0.1:" + PORT;

	/** Holds the running JDK server JVM-wide, so a start() from another class loader can free the port. */
	private static final String RUNNING_KEY = "localserver.PlacesServer.server";

	private static PlacesServer running;

	/** One place of the list: the fields the search and details answers carry. */
	private static final class Place {
		final String id;
		final String name;
		final String[] types;
		final double lat;
		final double lng;
		final String route;
		final String number;
		final String zip;
		final String city;
		final String phone;

		Place(String id, String name, String types, double lat, double lng, String route, String number,
				String zip, String city, String phone) {
			this.id = id;
			this.name = name;
			this.types = types.split(" ");
			this.lat = lat;
			this.lng = lng;
			this.route = route;
			this.number = number;
			this.zip = zip;
			this.city = city;
			this.phone = phone;
		}

		String reference() {
			return "ref-" + id;
		}
	}

	private static final List<Place> PLACES = new ArrayList<Place>();
	static {
		PLACES.add(new Place("h1", "Hospital de Santa Maria", "hospital health establishment", 38.7483, -9.1607,
				"Avenida Professor Egas Moniz", "1", "1649-035", "Lisboa", "217 805 000"));
		PLACES.add(new Place("h2", "Hospital de Sao Jose", "hospital health establishment", 38.7175, -9.1380,
				"Rua Jose Antonio Serrano", "5", "1150-199", "Lisboa", "218 841 000"));
		PLACES.add(new Place("h3", "Hospital Dona Estefania", "hospital health establishment", 38.7265, -9.1378,
				"Rua Jacinta Marto", "8", "1169-045", "Lisboa", "213 126 600"));
		PLACES.add(new Place("h4", "Hospital de Cascais", "hospital health establishment", 38.7296, -9.4153,
				"Avenida Brigadeiro Victor Novais Goncalves", "12", "2755-009", "Alcabideche", "214 653 000"));
		PLACES.add(new Place("p1", "Farmacia Estacio", "pharmacy health store establishment", 38.7139, -9.1395,
				"Praca Dom Pedro IV", "62", "1100-201", "Lisboa", "213 211 390"));
		PLACES.add(new Place("p2", "Farmacia Barral", "pharmacy health store establishment", 38.7104, -9.1393,
				"Rua Augusta", "50", "1100-053", "Lisboa", null));
		PLACES.add(new Place("c1", "Esquadra do Rossio", "police establishment", 38.7142, -9.1389,
				"Rua da Betesga", "3", "1100-090", "Lisboa", "213 421 634"));
		PLACES.add(new Place("l1", "Hotel Avenida Palace", "lodging establishment", 38.7150, -9.1412,
				"Rua 1 de Dezembro", "123", "1200-359", "Lisboa", "213 218 100"));
		PLACES.add(new Place("l2", "Lisbon Central Hostel", "lodging establishment", 38.7127, -9.1428,
				"Rua Rodrigues Sampaio", "160", "1150-282", "Lisboa", "213 430 000"));
		PLACES.add(new Place("l3", "Residencial Lar do Areeiro", "lodging establishment", 38.7420, -9.1340,
				"Praca Dr Francisco Sa Carneiro", "4", "1000-159", "Lisboa", "218 493 150"));
		PLACES.add(new Place("g1", "Posto Galp Marques", "gas_station establishment", 38.7260, -9.1500,
				"Rua Braamcamp", "40", "1250-050", "Lisboa", "213 860 011"));
		PLACES.add(new Place("o1", "CTT Restauradores", "post_office establishment", 38.7159, -9.1419,
				"Praca dos Restauradores", "58", "1250-188", "Lisboa", "707 262 626"));
		PLACES.add(new Place("d1", "Clinica Medica Saldanha", "doctor health establishment", 38.7352, -9.1452,
				"Avenida da Republica", "6", "1050-191", "Lisboa", "213 540 120"));
		PLACES.add(new Place("f1", "Bombeiros Sapadores de Lisboa", "fire_station establishment", 38.7253, -9.1396,
				"Avenida D Carlos I", "1", "1200-647", "Lisboa", "213 917 000"));
	}

	private final HttpsServer server;
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private PlacesServer(HttpsServer server) {
		this.server = server;
	}

	/**
	 * Starts the server once (later calls return the running one) and answers on 127.0.0.1:18084.
	 */
	public static synchronized PlacesServer start() {
		Object current = System.getProperties().get(RUNNING_KEY);
		if (running != null && current == running.server) {
			return running;
		}
		try {
			if (current instanceof HttpServer) {
				// Started by another class loader (another Robolectric sandbox): free the port.
				((HttpServer) current).stop(0);
			}
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
				keys.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);

			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			final PlacesServer places = new PlacesServer(https);
			https.createContext("/maps/api/place/search/xml", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					places.reply(exchange, "application/xml", places.search(places.query(exchange)));
				}
			});
			https.createContext("/maps/api/place/details/json", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					places.reply(exchange, "application/json", places.details(places.query(exchange)));
				}
			});
			https.start();
			System.getProperties().put(RUNNING_KEY, https);
			running = places;
			return places;
		} catch (Exception e) {
			throw new IllegalStateException("Places server could not start on port " + PORT, e);
		}
	}

	/**
	 * Points the app's Places requests (PlacesController, PlaceDetailsService) at this server.
	 */
	public static void pointAppAtIt() {
		PlacesController.PLACES_LIST_BASE_URI = BASE + "/maps/api/place/search/xml?sensor=true";
		PlaceDetailsService.PLACES_DETAIL_BASE_URI = BASE + "/maps/api/place/details/json?sensor=true&reference=";
	}

	/**
	 * The requests received so far (path and query), oldest first.
	 */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	private Map<String, String> query(HttpExchange exchange) {
		String raw = exchange.getRequestURI().getRawQuery();
		received.add(exchange.getRequestURI().getPath() + "?" + raw);
		Map<String, String> params = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(key, URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private void reply(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Place search: INVALID_REQUEST without a location or radius, as the real service answers. */
	private String search(Map<String, String> params) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PlaceSearchResponse>\n");
		final double[] center;
		int radius;
		// The key parameter is never read, so any request is answered; the real service answers
		// REQUEST_DENIED when the key is missing or not valid.
		try {
			String[] location = params.get("location").split(",");
			center = new double[] { Double.parseDouble(location[0]), Double.parseDouble(location[1]) };
			// Any radius is taken, with no upper bound; the real service allows at most 50 000
			// metres.
			radius = Integer.parseInt(params.get("radius"));
		} catch (RuntimeException e) {
			return xml.append(" <status>INVALID_REQUEST</status>\n</PlaceSearchResponse>\n").toString();
		}
		// All matches come back in one answer, with no next_page_token; the real service gives at
		// most 20 results a page.
		List<Place> found = new ArrayList<Place>();
		for (Place place : PLACES) {
			if (distance(center[0], center[1], place.lat, place.lng) <= radius && matches(place, params)) {
				found.add(place);
			}
		}
		// Results are always sorted nearest first and any rankby parameter is ignored; the real
		// service ranks by prominence unless rankby=distance is given.
		Collections.sort(found, new Comparator<Place>() {
			public int compare(Place a, Place b) {
				return Double.compare(distance(center[0], center[1], a.lat, a.lng),
						distance(center[0], center[1], b.lat, b.lng));
			}
		});
		xml.append(" <status>").append(found.isEmpty() ? "ZERO_RESULTS" : "OK").append("</status>\n");
		for (Place place : found) {
			xml.append(" <result>\n  <name>").append(escapeXml(place.name)).append("</name>\n");
			xml.append("  <vicinity>").append(escapeXml(place.route + " " + place.number + ", " + place.city))
					.append("</vicinity>\n");
			for (String type : place.types) {
				xml.append("  <type>").append(type).append("</type>\n");
			}
			xml.append("  <geometry>\n   <location>\n    <lat>").append(place.lat).append("</lat>\n    <lng>")
					.append(place.lng).append("</lng>\n   </location>\n  </geometry>\n");
			xml.append("  <reference>").append(place.reference()).append("</reference>\n");
			xml.append("  <id>").append(place.id).append("</id>\n </result>\n");
		}
		return xml.append("</PlaceSearchResponse>\n").toString();
	}

	/** The types, name ("a|b": any of the words) and keyword given, matched as the real service does. */
	private static boolean matches(Place place, Map<String, String> params) {
		String types = params.get("types");
		if (types != null && !types.isEmpty()) {
			boolean any = false;
			for (String type : types.split("\\|")) {
				for (String own : place.types) {
					any |= own.equals(type);
				}
			}
			if (!any) {
				return false;
			}
		}
		String name = params.get("name");
		if (name != null && !name.isEmpty() && !containsAny(place.name, name.split("\\|"))) {
			return false;
		}
		String keyword = params.get("keyword");
		// The keyword is matched here only against the name and types; the real service matches it
		// against all the content it has indexed for a place, such as its address and reviews.
		if (keyword != null && !keyword.isEmpty()
				&& !containsAny(place.name + " " + String.join(" ", place.types), new String[] { keyword })) {
			return false;
		}
		return true;
	}

	private static boolean containsAny(String text, String[] words) {
		String lower = text.toLowerCase(Locale.ROOT);
		for (String word : words) {
			if (!word.trim().isEmpty() && lower.contains(word.trim().toLowerCase(Locale.ROOT))) {
				return true;
			}
		}
		return false;
	}

	/** Place details by reference; NOT_FOUND (no result) for an unknown one. */
	private String details(Map<String, String> params) {
		Place place = null;
		for (Place p : PLACES) {
			if (p.reference().equals(params.get("reference"))) {
				place = p;
			}
		}
		if (place == null) {
			return "{\"status\":\"NOT_FOUND\"}";
		}
		StringBuilder json = new StringBuilder("{\"status\":\"OK\",\"result\":{");
		json.append("\"address_components\":[");
		json.append(component(place.number, "street_number")).append(',');
		json.append(component(place.route, "route")).append(',');
		json.append(component(place.city, "locality\",\"political")).append(',');
		json.append(component(place.zip, "postal_code")).append("],");
		json.append("\"formatted_address\":").append(quote(place.route + " " + place.number + ", " + place.zip + " " + place.city)).append(',');
		if (place.phone != null) {
			json.append("\"formatted_phone_number\":").append(quote(place.phone)).append(',');
		}
		json.append("\"geometry\":{\"location\":{\"lat\":").append(place.lat).append(",\"lng\":").append(place.lng).append("}},");
		json.append("\"id\":").append(quote(place.id)).append(',');
		json.append("\"name\":").append(quote(place.name)).append(',');
		json.append("\"reference\":").append(quote(place.reference())).append(',');
		json.append("\"types\":[\"").append(String.join("\",\"", place.types)).append("\"]}}");
		return json.toString();
	}

	private static String component(String value, String types) {
		return "{\"long_name\":" + quote(value) + ",\"short_name\":" + quote(value) + ",\"types\":[\"" + types + "\"]}";
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String escapeXml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
