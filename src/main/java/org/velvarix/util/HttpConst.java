package org.velvarix.util;

/**
 * Protocol prefixes of web addresses.
 */
public class HttpConst {
	private static final String HTTP = "http://";
	private static final String HTTPS = "https://";

	/**
	 * True if the address starts with "http://" or "https://" (in any case).
	 */
	public static boolean startsWithHttp(String address) {
		if (address == null) {
			return false;
		}
		String lower = address.toLowerCase();
		
		return lower.startsWith(HTTP) || lower.startsWith(HTTPS);
	}

	/**
	 * Returns the address without its "http://" or "https://" prefix; other addresses are returned unchanged.
	 */
	public static String removeHttp(String address) {
		String lower = address.toLowerCase();
		
		if (lower.startsWith(HTTPS)) {
			return address.substring(HTTPS.length());
		}
		else if (lower.startsWith(HTTP)) {
			return address.substring(HTTP.length());
		}
		
		return address;
	}
}
