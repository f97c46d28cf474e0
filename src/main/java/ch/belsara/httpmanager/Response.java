/*
 * Holds the status and body text of one HTTPManager call unchanged; status 0 means no reply came,
 * and the body may be null even with a status.
 */
package ch.belsara.httpmanager;

/**
 * Status code and body of one HTTP exchange. A request that never reached the server has status 0
 * and no body.
 */
public class Response {

	private final int		mStatusCode;
	private final String	mResponseBody;

	public Response(int statusCode, String responseBody) {
		mStatusCode		= statusCode;
		mResponseBody	= responseBody;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public String getResponseBody() {
		return mResponseBody;
	}
}
