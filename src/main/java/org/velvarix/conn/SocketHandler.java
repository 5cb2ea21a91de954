package org.velvarix.conn;

/**
 * Holds one socket connection to a remote address, opened when the handler is made.
 */
public class SocketHandler {
	protected ConnectionInfo connInfo;
	protected LicasSocketConnection connection;

	/**
	 * Protected, so handlers come from getSocketHandler, which connects first.
	 */
	protected SocketHandler(ConnectionInfo connInfo) {
		this.connInfo = connInfo;
		this.connection = new LicasSocketConnection(connInfo);
	}

	/**
	 * Returns a handler whose connection to connInfo's remote address is open; throws if it
	 * cannot be opened.
	 */
	public static SocketHandler getSocketHandler(ConnectionInfo connInfo) throws Exception {
		SocketHandler socketHandler = new SocketHandler(connInfo);
		
		// If connecting throws, no handler is returned.
		socketHandler.connection.connect();
		
		return socketHandler;
	}

	public LicasSocketConnection getConnection() {
		return connection;
	}

	public boolean connectionIsOpen() {
		return connection.isConnected();
	}
}
