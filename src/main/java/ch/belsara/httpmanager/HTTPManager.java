/*
 * Each public method picks a verb and hands send the full URL and an optional JSON body; send
 * opens one HttpURLConnection, writes the body, reads the reply as UTF-8 text and disconnects.
 * Every outcome, including a network error, comes back as a Response, so callers branch on its
 * status rather than catch exceptions.
 */
package ch.belsara.httpmanager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request to the given URL: get and delete carry their parameters as a URL-encoded
 * query, post and put carry a JSON body.
 */
public class HTTPManager {

	private final String	mUrl;

	public HTTPManager(String url) {
		mUrl	= url;
	}

	public Response get(HashMap<String, String> params) {
		return send("GET", mUrl + query(params), null);
	}

	public Response delete(HashMap<String, String> params) {
		return send("DELETE", mUrl + query(params), null);
	}

	public Response post(String json) {
		return send("POST", mUrl, json);
	}

	public Response put(String json) {
		return send("PUT", mUrl, json);
	}

	private static String query(HashMap<String, String> params) {
		// Entries with null values are skipped and the first kept one gets "?": {"q":"a
		// b","page":null} gives "?q=a+b", and an empty map leaves the URL bare. The order follows
		// the HashMap.
		StringBuilder	query	= new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (param.getValue() != null) {
					query.append(query.length() == 0 ? "?" : "&")
						.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		return query.toString();
	}

	private static Response send(String method, String url, String json) {
		HttpURLConnection	connection	= null;
		try {
			connection	= (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setRequestProperty("Accept", "application/json");
			if (json != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(json.getBytes(StandardCharsets.UTF_8));
				}
			}
			int			status	= connection.getResponseCode();
			// Statuses of 400 and above are read from the error stream, which may be null, giving
			// a null body.
			InputStream	in		= status < 400 ? connection.getInputStream() : connection.getErrorStream();
			return new Response(status, read(in));
		} catch (IOException e) {
			// Any I/O failure, in connecting, writing or reading, becomes status 0 with no body.
			return new Response(0, null);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try (InputStream stream = in) {
			ByteArrayOutputStream	body	= new ByteArrayOutputStream();
			byte[]					buffer	= new byte[4096];
			for (int n; (n = stream.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		}
	}
}
