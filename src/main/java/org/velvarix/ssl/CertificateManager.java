package org.velvarix.ssl;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * Reads certificates from a Java key store file, so that they can be trusted on HTTPS
 * connections.
 */
public class CertificateManager {
	protected KeyStore keyStore;
	protected ArrayList<X509Certificate> certificates = new ArrayList<X509Certificate>();

	/**
	 * Loads the key store (JKS or PKCS12) at the given path; throws if it is missing or the
	 * password is wrong.
	 */
	public CertificateManager(String keyStorePath, String password) throws Exception {
		// Uses the JVM's default key store type.
		keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		
		try (InputStream in = new FileInputStream(keyStorePath)) {
			keyStore.load(in, (password == null) ? null : password.toCharArray());
		}
	}

	/**
	 * Adds the certificate stored under the given alias to the certificates to trust; throws if
	 * the key store holds no X.509 certificate under that alias.
	 */
	public void addCustomCertificate(String alias) throws Exception {
		// getCertificate gives null for an unknown alias, which fails the check below.
		Certificate certificate = keyStore.getCertificate(alias);
		
		if (!(certificate instanceof X509Certificate)) {
			throw new Exception("No certificate under the alias " + alias);
		}
		
		// Certificate.equals compares encoded forms, so adding the same alias twice keeps one
		// entry.
		if (!certificates.contains(certificate)) {
			certificates.add((X509Certificate) certificate);
		}
	}

	public ArrayList<X509Certificate> getCertificates() {
		// The live list, which CustomTrustManager.register reads.
		return certificates;
	}
}
