package org.velvarix.conn;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A socket connection to the host and port of a web address (port 80, or 443 for https, when it
 * names none); an https address gives an SSL socket.
 */
public class LicasSocketConnection {
	protected ConnectionInfo connInfo;
	protected Socket socket = null;

	public LicasSocketConnection(ConnectionInfo connInfo) {
		this.connInfo = connInfo;
	}

	/**
	 * Opens the socket to the remote address, with the connection's timeout for connecting and
	 * for each read.
	 */
	public void connect() throws IOException {
		URL url = new URL(connInfo.remoteAddress);
		boolean secure = url.getProtocol().equalsIgnoreCase("https");
		int port = (url.getPort() > 0) ? url.getPort() : (secure ? 443 : 80);
		// Negative timeouts are clamped because connect and setSoTimeout reject them. 0 waits
		// without limit.
		int timeout = Math.max(connInfo.timeout, 0);
		
		// Uses the JVM default SSL factory, not the one CustomTrustManager.register installs for
		// HttpsURLConnection.
		Socket newSocket = secure ? SSLSocketFactory.getDefault().createSocket() : new Socket();
		
		try {
			if (newSocket instanceof SSLSocket) {
				SSLParameters params = ((SSLSocket) newSocket).getSSLParameters();
				// Makes the handshake check the server certificate against the host name. It is
				// set before connecting.
				params.setEndpointIdentificationAlgorithm("HTTPS");
				((SSLSocket) newSocket).setSSLParameters(params);
			}
			newSocket.connect(new InetSocketAddress(url.getHost(), port), timeout);
			newSocket.setSoTimeout(timeout);
		}
		catch (IOException e) {
			// Closes the half-made socket. The socket field stays unset, so isConnected stays
			// false.
			newSocket.close();
			throw e;
		}
		
		socket = newSocket;
	}

	/**
	 * Returns the open Socket, or null before connect.
	 */
	public Object getConn() {
		return socket;
	}

	public boolean isConnected() {
		return (socket != null) && socket.isConnected() && !socket.isClosed();
	}

	/**
	 * True if this is a plain socket connection (type "http_conn" or none given).
	 */
	public boolean isSocketConnection() {
		return (connInfo.connectionType == null) || connInfo.connectionType.equals("http_conn");
	}

	/**
	 * Closes the socket; does nothing if it is not open.
	 */
	public void disconnect() {
		if (socket != null) {
			try {
				socket.close();
			}
			catch (IOException e) {} // Already closed or broken: nothing more to release
			socket = null;
		}
	}
}
