package org.calvelin.service.spec;

/**
 * The server that a script's services are created on: its address (URL), its service password and
 * admin key, and whether the services' threads are started once they are created.
 */
public class ServerSpec {

	public String serverAddress;
	public String password;
	public String adminKey;
	/**
	 * False unless set, so services are created without their threads being started.
	 */
	public boolean startThreads;

}// ServerSpec
