package org.calvelin.service.spec;

import java.util.ArrayList;
import java.util.HashMap;

import org.calvelin.PasswordHandler;
import org.calvelin.call.Handle;
import org.calvelin.util.exception.PasswordException;

/**
 * Describes a group of services to create on one server: how many, the input variables they are
 * made with ("UUID" prefix, "Service_Type", "Description"), and the data files, one service per
 * file when there are any.
 */
public class ServiceSpec {

	/** the server the services are created on */
	public ServerSpec serverSpec;
	/** the number of services, when there are no data files */
	public int servicesNum;
	/** the data file paths, one per service */
	public ArrayList dataConditions;
	/** the directory the data files were read from, or null */
	public String dirPath;
	/** the values the services are made with, by name */
	public HashMap inputVariables;

	/** the passwords the client knows, by handle */
	protected PasswordHandler passwordHandler;

	/**
	 * Constructor for an empty spec.
	 * @param passwordHandler the passwords the client knows
	 */
	public ServiceSpec(PasswordHandler passwordHandler) {
		// May be null; fillServerKeys then leaves the keys as they are.
		this.passwordHandler = passwordHandler;
		// Every field that holds an object is made here, so a new spec never has a null server,
		// file list or variable map.
		serverSpec = new ServerSpec();
		dataConditions = new ArrayList();
		inputVariables = new HashMap();
	}// Constructor

	/**
	 * Sets the server's service password and admin key, where serverSpec has none, to the ones
	 * the password handler holds for the server's handle (Handle.createNewServerHandle of the
	 * address). Ones it does not hold stay null.
	 */
	public void fillServerKeys() {
		// Without an address there is no server handle to look the keys up under.
		if (passwordHandler == null || serverSpec.serverAddress == null) return;
		String handle = Handle.handleToString(Handle.createNewServerHandle(serverSpec.serverAddress));
		try {
			// Each key has its own try, so a handler that does not hold the password still lets
			// the admin key be looked up; a key it does not hold stays null.
			if (serverSpec.password == null) serverSpec.password = passwordHandler.getServicePassword(handle);
		}
		catch (PasswordException e) {
		}
		try {
			if (serverSpec.adminKey == null) serverSpec.adminKey = passwordHandler.getAdminKey(handle);
		}
		catch (PasswordException e) {
		}
	}// fillServerKeys

}// ServiceSpec
