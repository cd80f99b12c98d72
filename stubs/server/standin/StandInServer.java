/*
 * Stand-in for the app's backend (MyApp.URL_GBase), which can't be had: a small HTTP server on
 * this machine with in-memory state seeded from seed.json. It serves both of the app's APIs: the
 * REST one under /api/... ({code, message, data, error}) and the older .ashx?model=... one
 * ({"Status", "Results"}). Each area of the app registers its routes in its own class. Uploads kept
 * with store() are served back at their paths.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

public class StandInServer extends NanoHTTPD {

	public interface Handler {
		String handle(Matcher path, Map<String, String> query, Map<String, String> files) throws JSONException;
	}

	private static StandInServer running;

	private final List<Pattern> patterns = new ArrayList<>();
	private final List<Handler> handlers = new ArrayList<>();
	/** The whole state: one array per table, as in seed.json. */
	public JSONObject db;

	/** The server that the setting doctor.server names, started once per JVM. */
	public static synchronized StandInServer get() {
		if (running == null) {
			URI base = URI.create(System.getProperty("doctor.server", "http://127.0.0.1:18089"));
			running = new StandInServer(base.getPort());
			try {
				running.start(SOCKET_READ_TIMEOUT, true);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		running.reset();
		return running;
	}

	StandInServer(int port) {
		super("127.0.0.1", port);
		MainApi.register(this);
		OldApi.register(this);
		ConsultApi.register(this);
		AccountApi.register(this);
		CaseApi.register(this);
	}

	/** Back to the seeded state. */
	public synchronized void reset() {
		try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			db = new JSONObject(out.toString(StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A route of the REST API: the regex is matched against the whole path. */
	void route(String regex, Handler handler) {
		patterns.add(Pattern.compile(regex));
		handlers.add(handler);
	}

	/** A route of the older API: /api/{ashx}?model={model}. */
	void model(String ashx, String model, Handler handler) {
		route("/api/" + Pattern.quote(ashx) + "\\?model=" + Pattern.quote(model), handler);
	}

	@Override
	public synchronized Response serve(IHTTPSession session) {
		Map<String, String> files = new HashMap<>();
		try {
			if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT)
				session.parseBody(files);
		} catch (IOException | ResponseException e) {
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
		}
		Map<String, String> query = new HashMap<>();
		for (Map.Entry<String, List<String>> e : session.getParameters().entrySet())
			query.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
		// loopj gives text parts a Content-Type, so NanoHTTPD keeps them as files with no file name
		for (String name : new ArrayList<>(files.keySet())) {
			if (query.containsKey(name) && query.get(name) == null) {
				try {
					query.put(name, new String(Files.readAllBytes(Paths.get(files.remove(name))), StandardCharsets.UTF_8));
				} catch (IOException e) {
					return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
				}
			}
		}
		String path = session.getUri();
		JSONObject image = image(path);
		if (image != null) {
			byte[] data = Base64.getDecoder().decode(image.optString("Data"));
			return newFixedLengthResponse(Response.Status.OK, URLConnection.guessContentTypeFromName(path),
					new ByteArrayInputStream(data), data.length);
		}
		String key = query.containsKey("model") ? path + "?model=" + query.get("model") : path;
		for (int i = 0; i < patterns.size(); i++) {
			Matcher m = patterns.get(i).matcher(key);
			if (m.matches()) {
				try {
					return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8",
							handlers.get(i).handle(m, query, files));
				} catch (JSONException e) {
					return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
				}
			}
		}
		return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no route " + key);
	}

	// ---- state ----

	public JSONArray table(String name) throws JSONException {
		return db.getJSONArray(name);
	}

	/** The row of a table whose field equals the value, or null. */
	public JSONObject find(String table, String field, Object value) throws JSONException {
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (String.valueOf(row.opt(field)).equals(String.valueOf(value)))
				return row;
		}
		return null;
	}

	/** Keeps an uploaded part (NanoHTTPD's temporary file) in table images, served back at path. */
	public void store(String path, String tmpFile) throws JSONException {
		try {
			String data = Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(tmpFile)));
			table("images").put(new JSONObject().put("Path", path).put("Data", data));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject image(String path) {
		try {
			return db.has("images") ? find("images", "Path", path) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	// ---- envelopes ----

	static String ok(JSONObject data) throws JSONException {
		JSONObject r = new JSONObject().put("code", 0).put("message", "success");
		if (data != null)
			r.put("data", data);
		return r.toString();
	}

	static String fail(String error) throws JSONException {
		return new JSONObject().put("code", 1).put("message", "fail").put("error", error).toString();
	}

	static String old(Object results) throws JSONException {
		return new JSONObject().put("Status", "true").put("Results", results).toString();
	}

	static String oldFail(String message) throws JSONException {
		return new JSONObject().put("Status", "false").put("Results", message).toString();
	}
}
