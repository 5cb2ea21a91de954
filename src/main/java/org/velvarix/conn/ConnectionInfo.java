package org.velvarix.conn;

import java.net.InetAddress;
import java.net.URL;

/**
 * The details of one connection: its type, the addresses at both ends, the HTTP method and
 * message to send, and the timeout in milliseconds (0 or less waits without limit).
 */
public class ConnectionInfo {
	// "http_conn" for a plain socket, "url_conn" for a web (URL) connection
	public String connectionType = null;
	public String localAddress = null;
	public String remoteAddress = null;
	/**
	 * LicasWebConnection upper-cases this, and null there means GET.
	 */
	public String methodType = "GET";
	public String remoteMessage = null;
	public int timeout = 0;

	/**
	 * Sets the remote address to the given URL and the local address to this host's address.
	 */
	public void setHostAddresses(URL uri) throws Exception {
		remoteAddress = uri.toString();
		// getLocalHost throws UnknownHostException if this host's name cannot be resolved.
		localAddress = InetAddress.getLocalHost().getHostAddress();
	}
}
