/*
 * A plain stand-in for the SDK's ad server, which can't be had here: it serves
 * the runtime configuration (79apc.php), the ads of the zones asked (79aj.php),
 * the creative files and the click redirect (ck.php) from the data files beside
 * it, answers every other request (tracking, opportunity, crash reports) with 200
 * and prints one line for each request it gets.
 * It reads HTTP on a plain socket: the SDK asks for its zones as zoneid=a|b, with
 * a bare '|' that the JDK's own HTTP server refuses.
 *
 * Start: java stubs/adserver/AdServer.java [port]   (from the project's root; 8080 by default)
 */
package adserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {

	static final Path DATA = Path.of("stubs", "adserver");

	/** The files it serves, by name; a test may replace one. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** What it was asked: method, path and query, and the body of a POST. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	public final String base;
	private final ServerSocket server;

	public AdServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		base = "http://127.0.0.1:" + server.getLocalPort();
		for (Path file : Files.newDirectoryStream(DATA))
			files.put(file.getFileName().toString(), Files.readAllBytes(file));
		Thread accepting = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					new Thread(() -> serve(socket)).start();
				} catch (IOException e) {
					// closed
				}
			}
		});
		accepting.setDaemon(true);
		accepting.start();
	}

	/** How often it was asked for a URL that starts with this path and query. */
	public long timesRequested(String start) {
		return requests.stream().filter(request -> request.startsWith("GET " + start)).count();
	}

	/** Whether it was asked for a URL that starts with this path and query. */
	public boolean requested(String start) {
		return timesRequested(start) > 0;
	}

	public void stop() throws IOException {
		server.close();
	}

	private void serve(Socket socket) {
		try (socket) {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String[] request = readLine(in).split(" ");
			if (request.length < 2)
				return;
			int length = 0;
			for (String header = readLine(in); !header.isEmpty(); header = readLine(in))
				if (header.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(header.substring(15).trim());
			String line = request[0] + " " + request[1];
			if (length > 0)
				line += " " + new String(in.readNBytes(length), StandardCharsets.UTF_8);
			requests.add(line);
			System.out.println("ad server: " + line);
			answer(socket.getOutputStream(), request[1]);
		} catch (Exception e) {
			System.out.println("ad server: " + e);
		}
	}

	private void answer(OutputStream out, String uri) throws IOException {
		int q = uri.indexOf('?');
		String path = q < 0 ? uri : uri.substring(0, q);
		String query = q < 0 ? "" : URLDecoder.decode(uri.substring(q + 1), StandardCharsets.UTF_8);
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.equals("79apc.php")) {
			send(out, "200 OK", "application/json", "", text("runtime.json").getBytes(StandardCharsets.UTF_8));
		} else if (name.equals("79aj.php")) {
			send(out, "200 OK", "application/json", "", ads(parameter(query, "zoneid", "&")).getBytes(StandardCharsets.UTF_8));
		} else if (name.equals("ck.php")) {
			send(out, "302 Found", "text/plain", "Location: " + parameter(query, "oadest", "__") + "\r\n", new byte[0]);
		} else if (path.startsWith("/creatives/") && files.containsKey(name)) {
			send(out, "200 OK", name.endsWith(".png") ? "image/png" : "video/mp4", "", files.get(name));
		} else if (path.startsWith("/creatives/")) {
			send(out, "404 Not Found", "text/plain", "", new byte[0]);
		} else {
			send(out, "200 OK", "text/plain", "", new byte[0]);
		}
	}

	/** The ads of the zones asked, zoneid=a|b: ads.json holds one ad a line. */
	private String ads(String zones) {
		List<String> answer = new ArrayList<String>();
		for (String ad : text("ads.json").split("\n"))
			for (String zone : zones.split("\\|"))
				if (ad.startsWith("{") && ad.contains("\"zoneid\": \"" + zone + "\""))
					answer.add(ad.replaceAll(",$", ""));
		return "[" + String.join(",\n", answer) + "]";
	}

	private String text(String file) {
		return new String(files.get(file), StandardCharsets.UTF_8).replace("{base}", base);
	}

	private static String parameter(String query, String name, String separator) {
		for (String pair : query.split(separator))
			if (pair.startsWith(name + "="))
				return pair.substring(name.length() + 1);
		return "";
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
			if (c != '\r')
				line.write(c);
		return line.toString(StandardCharsets.UTF_8);
	}

	private static void send(OutputStream out, String status, String type, String headers, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\n" + headers + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(body);
		out.flush();
	}

	public static void main(String[] args) throws IOException {
		AdServer server = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("ad server on " + server.base);
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			server.stop();
		}
	}
}
