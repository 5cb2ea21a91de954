/*
 * Starts one JDK HttpServer on a free loopback port for the whole class, serving an echo handler
 * at /echo, and sends requests to it through ConnectionManager. The tests cover POST and GET round
 * trips and the results of failures: the HTTP code text for 404, and null for a URL without a
 * scheme or a closed port. They also cover a raw socket exchange and HTTPS that succeeds only
 * after the key store is loaded.
 */
package org.velvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Requests through ConnectionManager to servers on localhost.
 */
public class ConnectionManagerTest {
	private static HttpServer server;
	private static String baseUrl;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and backlog 0 means the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/echo", ECHO);
		server.start();
		baseUrl = "http://localhost:" + server.getAddress().getPort();
	}

	// Replies with the method, the query and the body it was sent
	private static final HttpHandler ECHO = exchange -> {
			byte[] body;
			try (InputStream in = exchange.getRequestBody()) {
				body = in.readAllBytes();
			}
			// getQuery is null when the URL has no query, and null concatenates as "null", which
			// the POST test expects.
			String reply = exchange.getRequestMethod() + "|" + exchange.getRequestURI().getQuery() + "|" + new String(body, StandardCharsets.UTF_8);
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			// The length is in UTF-8 bytes, not characters; é takes two bytes.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
	};

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void postSendsBodyAndReturnsReply() {
		String body = "<Call Name=\"getServiceTypes\">\u00e9</Call>";
		
		// The é tests UTF-8 encoding of the request body and the reply.
		assertEquals("POST|null|" + body, ConnectionManager.sendWebRequest("POST", baseUrl + "/echo", body, 5000));
	}

	@Test
	public void getPutsParametersInQuery() {
		assertEquals("GET|a=1&b=2|", ConnectionManager.sendRequest("url_conn", baseUrl + "/echo", "a=1&b=2", 5000));
	}

	@Test
	public void failedRequestsGiveCodeOrNull() throws Exception {
		// The 404 comes from the server itself, since no context is mapped to /missing.
		assertEquals("HTTP code: 404", ConnectionManager.sendWebRequest("POST", baseUrl + "/missing", "x", 5000));
		// The URL has no scheme.
		assertNull(ConnectionManager.sendWebRequest("POST", "localhost:" + server.getAddress().getPort() + "/echo", "x", 5000));
		
		int closedPort;
		// The port is bound and then released at once, so nothing listens on it.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = s.getLocalPort();
		}
		assertNull(ConnectionManager.sendWebRequest("POST", "http://localhost:" + closedPort + "/echo", "x", 2000));
	}

	@Test
	public void socketRequestReadsReplyLines() throws Exception {
		try (ServerSocket serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread peer = new Thread(() -> {
				try (Socket s = serverSocket.accept()) {
					String request = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
					PrintStream out = new PrintStream(s.getOutputStream());
					// Four reply lines, the third of them blank.
					out.print("pong " + request + "\nsecond\n\nafter blank\n");
					out.flush();
				}
				catch (Exception e) {}
			});
			peer.start();
			
			// The expected "pong pingsecond" joins the lines without line ends and stops at the
			// blank line, so "after blank" is left out.
			String reply = ConnectionManager.sendRequest("http_conn", "http://localhost:" + serverSocket.getLocalPort(), "ping\n", 5000);
			peer.join(5000);
			
			assertEquals("pong pingsecond", reply);
		}
	}

	@Test
	public void httpsTrustsTheCertificateFromTheKeyStore() throws Exception {
		File dir = Files.createTempDirectory("certs").toFile();
		File keyStore = new File(dir, "keystore.jks");
		keyStore.deleteOnExit();
		dir.deleteOnExit();
		// Runs keytool from the running JDK to make a self-signed key pair whose name and SAN are
		// localhost, so the later request passes host name checks.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "licas",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2",
				"-storetype", "JKS", "-keystore", keyStore.getPath(), "-storepass", "changeit", "-keypass", "changeit")
				.redirectErrorStream(true).start();
		// The output is drained before waitFor so keytool cannot block on a full pipe.
		keytool.getInputStream().readAllBytes();
		assertEquals(0, keytool.waitFor());

		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(keyStore)) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext serverContext = SSLContext.getInstance("TLS");
		serverContext.init(kmf.getKeyManagers(), null, null);
		HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		httpsServer.setHttpsConfigurator(new HttpsConfigurator(serverContext));
		httpsServer.createContext("/echo", ECHO);
		httpsServer.start();
		try {
			String url = "https://localhost:" + httpsServer.getAddress().getPort() + "/echo";
			// A context with default trust replaces the default socket factory, so the first
			// request cannot trust the self-signed certificate and must return null.
			SSLContext plain = SSLContext.getInstance("TLS");
			plain.init(null, null, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(plain.getSocketFactory());
			HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
			assertNull(ConnectionManager.sendWebRequest("POST", url, "x", 5000));

			// The folder path is passed with a trailing separator.
			ConnectionManager.initSSL_Certs(dir.getPath() + File.separator);
			ConnectionManager.setSSL_Certs();
			// Still checking host names: the key store was used, not the trust-all fallback
			assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());
			assertEquals("POST|null|x", ConnectionManager.sendWebRequest("POST", url, "x", 5000));
		}
		finally {
			// In finally, so the HTTPS server stops even when an assertion fails.
			httpsServer.stop(0);
		}
	}
}
