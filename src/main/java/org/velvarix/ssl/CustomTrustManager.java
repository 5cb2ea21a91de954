/*
 * Combines the JVM's default trust store with certificates taken from CertificateManager
 * instances. One lazily created instance keeps the accumulated certificates; each register call
 * rebuilds a second trust manager from them and installs this object in a fresh TLS context. Chain
 * checks try the default manager first and fall back to the custom one.
 */
package org.velvarix.ssl;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the JVM's default certificate authorities plus the certificates registered with it.
 * Registering makes it the trust manager of every new HTTPS connection.
 */
public class CustomTrustManager implements X509TrustManager {
	private static CustomTrustManager instance = null;
	
	private final X509TrustManager defaultManager;
	/**
	 * Null until the first register call, so until then any chain the default manager rejects is
	 * rejected.
	 */
	private X509TrustManager customManager = null;
	private final ArrayList<X509Certificate> customCertificates = new ArrayList<X509Certificate>();

	private CustomTrustManager() throws Exception {
		// A null key store makes the factory use the JVM's default trust store.
		defaultManager = trustManagerFor(null);
	}

	public static synchronized CustomTrustManager getInstance() throws Exception {
		if (instance == null) {
			instance = new CustomTrustManager();
		}
		
		return instance;
	}

	/**
	 * Adds the certificates of the given manager to those trusted and installs this trust
	 * manager for HTTPS connections.
	 */
	public synchronized void register(CertificateManager certificateManager) throws Exception {
		for (X509Certificate certificate : certificateManager.getCertificates()) {
			if (!customCertificates.contains(certificate)) {
				customCertificates.add(certificate);
			}
		}
		
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with null initialises an empty store; setCertificateEntry throws on a store that
		// was never loaded.
		trusted.load(null, null);
		
		// The store is rebuilt from every certificate gathered so far on each call, so the aliases
		// run custom0, custom1 and so on without clashes.
		for (int i = 0; i < customCertificates.size(); i++) {
			trusted.setCertificateEntry("custom" + i, customCertificates.get(i));
		}
		
		customManager = trustManagerFor(trusted);
		
		SSLContext sc = SSLContext.getInstance("TLS");
		sc.init(null, new TrustManager[] {this}, new java.security.SecureRandom());
		// Affects only HttpsURLConnection objects created after this call; connections made
		// earlier keep their factory.
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}

	private static X509TrustManager trustManagerFor(KeyStore keyStore) throws Exception {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(keyStore);
		
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		
		throw new Exception("No X509 trust manager available");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		try {
			defaultManager.checkClientTrusted(chain, authType);
		}
		catch (CertificateException e) {
			if (customManager == null) {
				throw e;
			}
			customManager.checkClientTrusted(chain, authType);
		}
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		try {
			defaultManager.checkServerTrusted(chain, authType);
		}
		catch (CertificateException e) {
			// If the custom manager also rejects the chain, its exception is the one thrown and
			// the default manager's is dropped.
			if (customManager == null) {
				throw e;
			}
			customManager.checkServerTrusted(chain, authType);
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// Lists the default authorities plus the custom certificates themselves.
		ArrayList<X509Certificate> issuers = new ArrayList<X509Certificate>(Arrays.asList(defaultManager.getAcceptedIssuers()));
		
		issuers.addAll(customCertificates);
		
		return issuers.toArray(new X509Certificate[0]);
	}
}
