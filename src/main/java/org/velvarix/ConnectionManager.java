/*
 * Provides static network helpers. The reachability checks use HTTP HEAD requests or the system
 * ping command. Requests are sent over a raw socket or a web connection while JVM proxy properties
 * are set temporarily. A small shared pool of SocketHandler objects holds returned handlers. SSL
 * setup either loads a custom keystore or replaces the default certificate checks. initSSL_Certs
 * must run before setSSL_Certs does anything, and returnSocketConnector fills the pool that
 * getSocketConnector drains.
 */
package org.velvarix;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.velvarix.conn.ConnectionInfo;
import org.velvarix.conn.LicasSocketConnection;
import org.velvarix.conn.LicasWebConnection;
import org.velvarix.conn.SocketHandler;
import org.velvarix.ssl.CertificateManager;
import org.velvarix.ssl.CustomTrustManager;
import org.velvarix.util.HttpConst;

public class ConnectionManager implements AutoCloseable {
	/**
	 * Cap on pooled handlers; returnSocketConnector rejects a handler once five are held.
	 */
	private final static int poolSize = 5;
	/**
	 * Static and shared by every caller; close on any instance empties it.
	 */
	private static ArrayList<SocketHandler> connectionPool = new ArrayList<SocketHandler>();
	/**
	 * Set once by initSSL_Certs; while null, setSSL_Certs does nothing.
	 */
	private static String certsPath = null;
	
	public static boolean pingURL(String url, int timeout) {
		url = url.replaceFirst("^https", "http");
		
		try {
		    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		    connection.setConnectTimeout(timeout);
		    connection.setReadTimeout(timeout);
		    connection.setRequestMethod("HEAD");
		    int responseCode = connection.getResponseCode();
		    return (200 <= responseCode && responseCode < 500);
		}
		catch (Exception ex) {
		    return false;
		}
	}
	
	/**
	 * Lowercases the host, strips the scheme, and cuts everything from the first colon, so a port
	 * is dropped; a colon at index 0 is left in place. A single echo request is sent, and exit
	 * code 0 means reachable.
	 */
	public static boolean ping(String ipAddress) {
		boolean isReachable = false;
		String host = ipAddress.toLowerCase();
		
		if (HttpConst.startsWithHttp(host)) {
			host = HttpConst.removeHttp(host);
		}
		
		int index = host.indexOf(":");
		
		if (index > 0) {
			host = host.substring(0, index);
		}
		
		try {
			String[] cmd;

			if (System.getProperty("os.name").startsWith("Windows")) {   
				// For Windows
				cmd = new String[] {"ping", "-n", "1", host};
			} 
			else {   
				// For Linux and OSx
				cmd = new String[] {"ping", "-c", "1", host};
			}

			Process myProcess = Runtime.getRuntime().exec(cmd);
			// Blocks until the ping command ends; no timeout is passed, so the wait follows the
			// operating system's ping default.
			myProcess.waitFor();

			if (myProcess.exitValue() == 0) {
				isReachable = true;
			}
		}
		catch (Exception e) {
			// Do nothing, the host is reported as unreachable
		}

		return isReachable;
	}

	/**
	 * Sends a HEAD request with 3000 ms connect and read timeouts, and only a 2xx status counts,
	 * which is stricter than pingURL.
	 */
	public static boolean internetConnection() {
		try {
			URL url = new URL("https://www.google.com");
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			
			HttpURLConnection httpConnection = (HttpURLConnection)connection;
			
			httpConnection.setRequestMethod("HEAD");
			
			int responseCode = httpConnection.getResponseCode();

			return responseCode >= 200 && responseCode < 300;
		}
		catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * "http_conn" uses the raw socket path and "url_conn" a GET web request; any other type
	 * returns null.
	 */
	public static String sendRequest(String connectionType, String endpoint, String requestParameters, int callTimeout) {
		String reply = null;

		if (connectionType.equals("http_conn")) {
			reply = socketRequest(endpoint, requestParameters, callTimeout);
		}
		else if (connectionType.equals("url_conn")) {
			reply = sendWebRequest("GET", endpoint, requestParameters, callTimeout);
		}

		return reply;
	}

	public static String sendWebRequest(String method, String endpoint, String requestParameters, int callTimeout) {
		return webRequest(method, endpoint, requestParameters, callTimeout);
	}

	/**
	 * Only endpoints starting with http are tried, otherwise the result is null. requestParameters
	 * is written unchanged, so the caller supplies the full request text. Lines are joined without
	 * separators until a blank line or end of stream, so an HTTP reply yields its status line and
	 * headers only.
	 */
	private static String socketRequest(String endpoint, String requestParameters, int callTimeout) {
		LicasSocketConnection conn = null;
		BufferedReader in = null;
		PrintStream out = null;

		String reply = null;

		if (HttpConst.startsWithHttp(endpoint)) {
			try {
				InetAddress ipAddress = InetAddress.getLocalHost();
				
				ConnectionInfo connInfo = new ConnectionInfo();

				connInfo.remoteAddress = endpoint;
				connInfo.localAddress = ipAddress.getHostAddress();
				connInfo.timeout = callTimeout;

				conn = new LicasSocketConnection(connInfo);

				conn.connect();

				// JVM-wide proxy properties point at the local address and the socket's port, or
				// 80 if none; the finally block clears them whatever the outcome.
				System.setProperty("http.proxyHost", ipAddress.getHostAddress());

				if (((Socket)conn.getConn()).getPort() > 0) {
					System.setProperty("http.proxyPort", String.valueOf(((Socket)conn.getConn()).getPort()));
				}
				else {
					System.setProperty("http.proxyPort", String.valueOf(80));
				}
				
				out = new PrintStream(((Socket)conn.getConn()).getOutputStream());
				in = new BufferedReader(new InputStreamReader(((Socket)conn.getConn()).getInputStream()));
				
				// send request
				out.print(requestParameters);
				out.flush();

				// read reply
				String line = in.readLine(); 

				// Exceptions are swallowed, so a failure part way through returns the lines read
				// so far, or null.
				while (line != null && line.length() > 0) { 
					reply = (reply == null) ? line : reply + line; 
					line = in.readLine(); 
				} 
			} 
			catch (Exception e) {
				// Do nothing
			} 
			finally {
				if (in != null) {
					try {
						in.close();
					} 
					catch (IOException e) {}
				}
				
				if (out != null) {
					out.close();
				}
				
				if (conn != null) {
					conn.disconnect();
				}

				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			}
		}
		
		return reply;
	}

	/**
	 * The method, body and timeout travel in ConnectionInfo. Only status 200 reads the body, as
	 * UTF-8 with line breaks dropped. Other statuses return text such as "HTTP code: 404", and a
	 * failed connection or exception returns null.
	 */
	private static String webRequest(String protocol, String endpoint, String requestParameters, int callTimeout) {
		String result = null;
		LicasWebConnection conn = null;
		BufferedReader in = null;

		if (HttpConst.startsWithHttp(endpoint)) {
			try {
				InetAddress ipAddress = InetAddress.getLocalHost();
				
				ConnectionInfo connInfo = new ConnectionInfo();

				connInfo.methodType = protocol;
				connInfo.remoteAddress = endpoint;
				connInfo.remoteMessage = requestParameters;
				connInfo.localAddress = ipAddress.getHostAddress();
				connInfo.timeout = callTimeout;

				conn = new LicasWebConnection(connInfo);

				conn.connect();

				System.setProperty("http.proxyHost", ipAddress.getHostAddress());

				if (conn.getConn().getURL().getPort() > 0) {
					System.setProperty("http.proxyPort", String.valueOf(conn.getConn().getURL().getPort()));
				}
				else {
					System.setProperty("http.proxyPort", String.valueOf(80));
				}
				
				if (conn.isConnected()) {
					int responseCode = conn.getResponseCode();

					if (responseCode == 200)	{
						// OK
						InputStream ins = conn.getConn().getInputStream();
						in = new BufferedReader(new InputStreamReader(new DataInputStream(ins), java.nio.charset.StandardCharsets.UTF_8));
						// The proxy host is cleared as soon as the body stream is open; the
						// finally block clears both properties again.
						System.clearProperty("http.proxyHost");

						StringBuffer sb = new StringBuffer();
						String line = in.readLine(); 

						while (line != null) { 
							sb.append(line); 
							line = in.readLine(); 
						}

						result = sb.toString();
					}
					else {
						// There's a problem
						result = "HTTP code: " + String.valueOf(responseCode);
					}
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			} 
			finally {
				if (in != null) {
					try {
						in.close();
					} 
					catch (IOException e) {}
				}

				if (conn != null) {
					try {
						conn.disconnect();
					}
					catch (Exception e) {}
				}

				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			}
		}
		
		return result;
	}

	/**
	 * Builds the connection details from the URL and delegates creation to SocketHandler; the
	 * catch rethrows the same exception.
	 */
	public static SocketHandler getSocketHandler(String connectionType, URL uri, int callTimeout) throws Exception {
		SocketHandler socketHandler;
		
		try {
			ConnectionInfo connInfo = new ConnectionInfo();
			
			connInfo.connectionType = connectionType;
			connInfo.timeout = callTimeout;
			
			connInfo.setHostAddresses(uri);
			
			socketHandler = SocketHandler.getSocketHandler(connInfo);
			
			return socketHandler;
		}
		catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Only socket connections are pooled, and each is disconnected before being added. false means
	 * the pool did not take the handler and the caller still holds it.
	 */
	public static boolean returnSocketConnector(SocketHandler socketHandler) {
		if (socketHandler.getConnection().isSocketConnection() && connectionPool.size() < poolSize) {
			socketHandler.getConnection().disconnect();
			connectionPool.add(socketHandler);

			return true;
		}
		
		return false;
	}

	/**
	 * Prunes closed handlers first, then takes the oldest at index 0; returns null when nothing is
	 * left.
	 */
	public static SocketHandler getSocketConnector() {
		SocketHandler selectedSocket = null;

		resetConnections();

		if (connectionPool.size() > 0) {
			selectedSocket = connectionPool.get(0);
			connectionPool.remove(0);
		}

		return selectedSocket;
	}

	/**
	 * The index advances only when a handler is kept, since remove(i) shifts the next handler into
	 * position i.
	 */
	private static void resetConnections() {
		int i = 0;

		while (i < connectionPool.size()) {
			SocketHandler selectedSocket = connectionPool.get(i);

			if (!selectedSocket.connectionIsOpen()) {
				connectionPool.remove(i);
			}		
			else {
				i++;
			}	
		}
	}

	@Override
	public void close() {
		try {
			connectionPool.clear();
		}
		catch (Throwable e) {} // Do nothing
	}
	
	/**
	 * The first call wins, and later paths are ignored; it also limits https.protocols to TLSv1
	 * through TLSv1.2.
	 */
	public static void initSSL_Certs(String dirPath) {
		if (certsPath == null) {
			certsPath = dirPath;
			System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2");
		}
	}

	/**
	 * The file name is appended directly, so dirPath must end with a separator: "certs/" gives
	 * "certs/keystore.jks".
	 */
	public static void setSSL_Certs() throws Exception {
		// Load the custom certificates; a failure goes to the caller
		if (certsPath != null) {
			CertificateManager certificateManager = new CertificateManager(certsPath + "keystore.jks", "changeit");
			certificateManager.addCustomCertificate("licas");
			CustomTrustManager.getInstance().register(certificateManager);
		}
	}

	public static void overrideSSL_Certs() throws Exception {
		// Accept all certificates on HTTPS connections without verifying them
		SSLContext sc = SSLContext.getInstance("SSL");
		sc.init(null, trustAllManager(), new java.security.SecureRandom());
		// Affects HttpsURLConnection defaults only, for connections created after this call.
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		
		// Accept any host name
		HostnameVerifier allHostsValid = (String hostname, SSLSession session) -> true;
		
		HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
	}

	public static void overrideTLS_Certs() throws Exception {
		// Make the default context accept all certificates without verifying them
		SSLContext sc = SSLContext.getInstance("TLS");
		sc.init(new KeyManager[0], trustAllManager(), new java.security.SecureRandom());
		// Replaces the JVM default context, which SSL clients created later use unless given their
		// own.
		SSLContext.setDefault(sc);
	}

	/**
	 * Shared by both overrides: the check methods return without throwing, and no accepted issuers
	 * are listed.
	 */
	private static javax.net.ssl.TrustManager[] trustAllManager() {
		return new javax.net.ssl.TrustManager[] {
			new javax.net.ssl.X509TrustManager() {
				@Override
				public java.security.cert.X509Certificate[] getAcceptedIssuers() {
					return null;
				}
			
				@Override
				public void checkClientTrusted(java.security.cert.X509Certificate[] certs, String authType) {}
					
				@Override
				public void checkServerTrusted(java.security.cert.X509Certificate[] certs, String authType) {}
			}
		};
	}
}
