package org.velvarix.conn;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP(S) connection to a web address. connect sends the request: the message goes in the
 * body for POST and PUT, and after a "?" in the address for other methods.
 */
public class LicasWebConnection {
	protected ConnectionInfo connInfo;
	protected HttpURLConnection conn = null;

	public LicasWebConnection(ConnectionInfo connInfo) {
		this.connInfo = connInfo;
	}

	/**
	 * Opens the connection and sends the request; the reply is read through getResponseCode and
	 * the connection's input stream.
	 */
	public void connect() throws IOException {
		// setRequestMethod throws ProtocolException for a method name it does not know.
		String method = (connInfo.methodType == null) ? "GET" : connInfo.methodType.toUpperCase();
		String message = connInfo.remoteMessage;
		boolean hasBody = method.equals("POST") || method.equals("PUT");
		String address = connInfo.remoteAddress;
		
		if (!hasBody && message != null && !message.isEmpty()) {
			address += (address.indexOf('?') < 0 ? "?" : "&") + message;
		}
		
		URLConnection urlConn = new URL(address).openConnection();
		
		// file:, jar: and other non-HTTP addresses are refused.
		if (!(urlConn instanceof HttpURLConnection)) {
			throw new IOException("Not a web address: " + address);
		}
		
		HttpURLConnection httpConn = (HttpURLConnection) urlConn;
		int timeout = Math.max(connInfo.timeout, 0);
		
		httpConn.setConnectTimeout(timeout);
		httpConn.setReadTimeout(timeout);
		httpConn.setRequestMethod(method);
		httpConn.setUseCaches(false);
		
		try {
			if (hasBody) {
				byte[] body = (message == null) ? new byte[0] : message.getBytes(StandardCharsets.UTF_8);
				
				httpConn.setDoOutput(true);
				httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Must be set before connect. Content-Length is the UTF-8 byte count, which
				// exceeds the character count for non-ASCII text, and a null message sends 0.
				httpConn.setFixedLengthStreamingMode(body.length);
				httpConn.connect();
				
				try (OutputStream out = httpConn.getOutputStream()) {
					out.write(body);
				}
			}
			else {
				httpConn.connect();
			}
		}
		catch (IOException e) {
			// conn stays null on failure, so isConnected stays false.
			httpConn.disconnect();
			throw e;
		}
		
		conn = httpConn;
	}

	/**
	 * Returns the HttpURLConnection (an HttpsURLConnection for https), or null before connect.
	 */
	public URLConnection getConn() {
		return conn;
	}

	public boolean isConnected() {
		return conn != null;
	}

	/**
	 * Returns the HTTP status code of the reply.
	 */
	public int getResponseCode() throws IOException {
		if (conn == null) {
			throw new IOException("Not connected");
		}
		
		// Waits for the reply, up to the read timeout.
		return conn.getResponseCode();
	}

	public void disconnect() {
		if (conn != null) {
			conn.disconnect();
			conn = null;
		}
	}
}
