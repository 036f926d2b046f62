/*
 * Stand-in for the hospital's web server (the CMS behind hospital.example, www.hospital.example,
 * app.example, app-server.example, clinic.example and clinic-portal.example). The app reaches it
 * through the http.proxyHost/http.proxyPort settings, so its URLs stay as they are; it answers by
 * path, whatever the host, from hospital.json and the placeholder images beside it.
 */
package stub.web;

import java.io.*;
import java.net.*;
import java.util.*;

import org.json.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class HospitalWebServer {
	private static final int PAGE_SIZE = 10;
	private static final String[] LIST_FIELDS = { "aid", "title", "shorttitle", "pic", "des", "keywords", "lcjy", "shry", "scly" };
	private static final Reply NOT_FOUND = new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));

	private final ServerSocket socket;
	private final JSONObject data;
	private final List<Map<String, String>> appointments = new ArrayList<Map<String, String>>();

	private HospitalWebServer(ServerSocket socket, JSONObject data) {
		this.socket = socket;
		this.data = data;
	}

	public static HospitalWebServer start() {
		try {
			JSONObject data = new JSONObject(new String(resource("hospital.json"), UTF_8));
			HospitalWebServer server = new HospitalWebServer(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")), data);
			daemon(() -> server.acceptLoop());
			return server;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot start the hospital web server", e);
		}
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void useAsHttpProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	public List<Map<String, String>> getAppointments() {
		synchronized (appointments) {
			return new ArrayList<Map<String, String>>(appointments);
		}
	}

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				daemon(() -> serve(client));
			} catch (IOException e) {
				// the socket was closed by stop()
			}
		}
	}

	private void serve(Socket client) {
		try (Socket c = client) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			String[] request = readLine(in).split(" ");
			if (request.length < 3) {
				return;
			}
			int length = 0;
			for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
				int colon = header.indexOf(':');
				if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
					length = Integer.parseInt(header.substring(colon + 1).trim());
				}
			}
			byte[] body = new byte[length];
			new DataInputStream(in).readFully(body);
			Reply reply;
			try {
				reply = handle(request[0], request[1], new String(body, UTF_8));
			} catch (RuntimeException | JSONException e) {
				reply = new Reply(400, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
			}
			String reason = reply.status() == 200 ? "OK" : reply.status() == 400 ? "Bad Request" : "Not Found";
			OutputStream out = c.getOutputStream();
			out.write(("HTTP/1.1 " + reply.status() + " " + reason + "\r\nContent-Type: " + reply.type() + "\r\nContent-Length: "
					+ reply.body().length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
			out.write(reply.body());
			out.flush();
		} catch (IOException e) {
			// the client went away
		}
	}

	private Reply handle(String method, String target, String body) throws IOException, JSONException {
		// A proxy request carries an absolute URI ("http://host/path?query", the path maybe empty).
		target = target.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?]*", "");
		int mark = target.indexOf('?');
		String path = mark < 0 ? target : target.substring(0, mark);
		if (path.isEmpty()) {
			path = "/";
		}
		Map<String, String> query = form(mark < 0 ? "" : target.substring(mark + 1));
		if (method.equals("POST") && path.equals("/plus/diy.php")) {
			return appoint(form(body));
		}
		if (!method.equals("GET")) {
			return NOT_FOUND;
		}
		if (path.equals("/")) {
			return json(data.getJSONObject("site"));
		}
		if (path.equals("/plus/list.php")) {
			return list(query.get("tid"), query.containsKey("PageNo") ? Integer.parseInt(query.get("PageNo")) : 1);
		}
		if (path.equals("/plus/view.php")) {
			return view(query.get("aid"));
		}
		JSONArray featured = data.getJSONObject("menus").optJSONArray(path);
		if (featured != null) {
			return json(new JSONObject().put("aid", featured));
		}
		for (JSONObject article : articles()) {
			if (path.equals(article.optString("pic"))) {
				return new Reply(200, "image/png", resource(path.substring(path.lastIndexOf('/') + 1)));
			}
		}
		return NOT_FOUND;
	}

	private Reply list(String tid, int page) throws JSONException {
		JSONObject column = data.getJSONObject("columns").optJSONObject(String.valueOf(tid));
		JSONArray all = column == null ? new JSONArray() : column.getJSONArray("list");
		JSONArray rows = new JSONArray();
		int first = (page - 1) * PAGE_SIZE;
		for (int i = Math.max(first, 0); i < all.length() && i < first + PAGE_SIZE; i++) {
			JSONObject article = all.getJSONObject(i);
			JSONObject row = new JSONObject();
			for (String field : LIST_FIELDS) {
				row.put(field, article.has(field) ? article.get(field) : "");
			}
			rows.put(row);
		}
		return json(new JSONObject().put("typename", column == null ? "" : column.getString("typename")).put("list", rows));
	}

	private Reply view(String aid) throws JSONException {
		for (JSONObject article : articles()) {
			if (article.optString("aid").equals(aid)) {
				String title = article.getString("title");
				return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
						+ "</title></head><body><h1>" + title + "</h1><p>" + article.getString("body") + "</p></body></html>").getBytes(UTF_8));
			}
		}
		return NOT_FOUND;
	}

	private Reply appoint(Map<String, String> fields) throws IOException {
		if (!fields.containsKey("name")) {
			return new Reply(400, "text/plain; charset=utf-8", "name missing".getBytes(UTF_8));
		}
		String line = new JSONObject(fields).toString();
		String file = System.getProperty("stub.appointments");
		synchronized (appointments) {
			appointments.add(fields);
			if (file == null) {
				System.out.println(line);
			} else {
				try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), UTF_8)) {
					out.write(line + "\n");
				}
			}
		}
		return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>"
				+ fields.get("name") + "，您的预约已提交。</p></body></html>").getBytes(UTF_8));
	}

	private List<JSONObject> articles() throws JSONException {
		List<JSONObject> result = new ArrayList<JSONObject>();
		JSONObject columns = data.getJSONObject("columns");
		for (Iterator<String> keys = columns.keys(); keys.hasNext();) {
			JSONArray list = columns.getJSONObject(keys.next()).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				result.add(list.getJSONObject(i));
			}
		}
		return result;
	}

	private static Reply json(JSONObject object) {
		return new Reply(200, "application/json; charset=utf-8", object.toString().getBytes(UTF_8));
	}

	private static Map<String, String> form(String text) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
		return fields;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
			if (b != '\r') {
				line.write(b);
			}
		}
		return new String(line.toByteArray(), ISO_8859_1);
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = HospitalWebServer.class.getResourceAsStream("/stub/web/" + name)) {
			return in.readAllBytes();
		}
	}

	private static void daemon(Runnable task) {
		Thread thread = new Thread(task, "hospital-web");
		thread.setDaemon(true);
		thread.start();
	}

	private record Reply(int status, String type, byte[] body) {
	}
}
