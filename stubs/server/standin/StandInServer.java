/*
 * Stand-in for the app's backend (MyApp.URL_GBase), which can't be had: a small HTTP server on
 * this machine with in-memory state seeded from seed.json. It serves both of the app's APIs: the
 * REST one under /api/... ({code, message, data, error}) and the older .ashx?model=... one
 * ({"Status", "Results"}), files stored with it (files/) and uploads (table files) at their paths. In seed.json,
 * {server} stands for the server's own address. Each area of the app registers its routes in its
 * own class.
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

public class StandInServer extends NanoHTTPD {

	public interface Handler {
		/** The reply: JSON text, or the bytes of a PNG image. */
		Object handle(Matcher path, Map<String, String> query, Map<String, String> files) throws JSONException;
	}

	private static StandInServer running;
	/** This server's address, the setting doctor.server; seed.json names it as {server}. */
	static final String BASE = System.getProperty("doctor.server", "http://127.0.0.1:18089");

	private final List<Pattern> patterns = new ArrayList<>();
	private final List<Handler> handlers = new ArrayList<>();
	/** The whole state: one array per table, as in seed.json. */
	public JSONObject db;
	/** The method of the request being served. */
	Method method;

	/** The server that the setting doctor.server names, started once per JVM. */
	public static synchronized StandInServer get() {
		if (running == null) {
			URI base = URI.create(BASE);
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
		ClinicApi.register(this);
		NewsApi.register(this);
		MeApi.register(this);
		RongYunApi.register(this);
		OldDoctorApi.register(this);
		ProfileApi.register(this);
		LiteratureApi.register(this);
		MyListsApi.register(this);
		CaseApi.register(this);
	}

	/** Back to the seeded state. */
	public synchronized void reset() {
		try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			db = new JSONObject(out.toString(StandardCharsets.UTF_8).replace("{server}", BASE));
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
		method = session.getMethod();
		try {
			if (method == Method.POST || method == Method.PUT)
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
		// Files stored with the stand-in (files/) are served as they are.
		InputStream file = path.matches("/files/[\\w.]+") ? StandInServer.class.getResourceAsStream(path.substring(1)) : null;
		if (file != null)
			return newChunkedResponse(Response.Status.OK, getMimeTypeForFile(path), file);
		try {
			JSONObject stored = find("files", "Path", path);
			if (stored != null) {
				byte[] data = Base64.getDecoder().decode(stored.getString("Data"));
				return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(data), data.length);
			}
		} catch (JSONException e) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
		}
		String key = query.containsKey("model") ? path + "?model=" + query.get("model") : path;
		for (int i = 0; i < patterns.size(); i++) {
			Matcher m = patterns.get(i).matcher(key);
			if (m.matches()) {
				try {
					Object reply = handlers.get(i).handle(m, query, files);
					if (reply instanceof byte[])
						return newFixedLengthResponse(Response.Status.OK, "image/png",
								new ByteArrayInputStream((byte[]) reply), ((byte[]) reply).length);
					return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", (String) reply);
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

	/** The doctor whose older-API DoctorID (Old.DoctorID, renewed by adddoctor) is the value, or null. */
	public JSONObject doctor(Object doctorId) throws JSONException {
		JSONArray all = table("doctors");
		for (int i = 0; i < all.length(); i++)
			if (String.valueOf(all.getJSONObject(i).getJSONObject("Old").opt("DoctorID")).equals(String.valueOf(doctorId)))
				return all.getJSONObject(i);
		return null;
	}

	/** The rows of a table whose field equals the value. */
	public JSONArray rows(String table, String field, Object value) throws JSONException {
		JSONArray all = table(table), found = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			if (String.valueOf(all.getJSONObject(i).opt(field)).equals(String.valueOf(value)))
				found.put(all.get(i));
		return found;
	}

	/** The rows, last first: tables keep them in the order they were made. */
	static JSONArray newestFirst(JSONArray rows) throws JSONException {
		JSONArray newest = new JSONArray();
		for (int i = rows.length() - 1; i >= 0; i--)
			newest.put(rows.get(i));
		return newest;
	}

	/** Page n (from 1) of the rows, size rows a page. */
	static JSONArray page(JSONArray rows, int n, int size) throws JSONException {
		JSONArray page = new JSONArray();
		for (int i = (n - 1) * size; i < Math.min(rows.length(), n * size); i++)
			page.put(rows.get(i));
		return page;
	}

	/** One more than the highest Id of the rows. */
	static int nextId(JSONArray rows) throws JSONException {
		int max = 0;
		for (int i = 0; i < rows.length(); i++)
			max = Math.max(max, rows.getJSONObject(i).getInt("Id"));
		return max + 1;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Keeps an uploaded file (a request's temporary file) in table "files"; gives the path it is served at. */
	public String store(String name, String upload) throws JSONException {
		JSONArray files = table("files");
		String path = "/upload/" + files.length() + "/" + name;
		try {
			files.put(new JSONObject().put("Path", path)
					.put("Data", Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(upload)))));
		} catch (IOException e) {
			throw new JSONException(e.toString());
		}
		return path;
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
