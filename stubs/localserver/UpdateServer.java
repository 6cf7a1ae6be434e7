// Stands in for the content update site (R.string.update_site_url, http://127.0.0.1:18083): a plain
// HTTP file server on 127.0.0.1 serving the files of a folder that a test or the start runner fills,
// for example release/updates.txt and the files it names (pre-release/ likewise).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpdateServer {

	private static final int PORT = 18083;

	private static UpdateServer running;

	private final HttpServer server;
	private final File folder;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private UpdateServer() throws IOException {
		folder = Files.createTempDirectory("update-site").toFile().getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server with an empty folder, or returns the running one. */
	public static synchronized UpdateServer start() throws IOException {
		if (running == null) {
			running = new UpdateServer();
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

	/** Writes a file that the server then serves at /path, e.g. "release/updates.txt". */
	public void put(String path, byte[] data) throws IOException {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	/** A zip of the given entries: name, text, name, text, ... */
	public static byte[] zip(String... namesAndTexts) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
				zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/** The paths requested so far, in order. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		File file = new File(folder, path).getCanonicalFile();
		int status;
		byte[] body;
		if (!"GET".equals(exchange.getRequestMethod())) {
			status = 405;
			body = "Method not allowed".getBytes(StandardCharsets.UTF_8);
		} else if (!file.getPath().startsWith(folder.getPath() + File.separator) || !file.exists()) {
			status = 404;
			body = "Not found".getBytes(StandardCharsets.UTF_8);
		} else if (file.isDirectory()) {
			// a folder is not listed
			status = 403;
			body = "Forbidden".getBytes(StandardCharsets.UTF_8);
		} else {
			status = 200;
			body = Files.readAllBytes(file.toPath());
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
