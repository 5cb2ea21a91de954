package org.calvelin.call.client;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodInfo;
import org.calvelin.util.TypeConst;
import org.calvelin.util.exception.PasswordException;
import org.melrafen.abs.Element;

/**
 * Client-side checks of servers.
 */
public class CallHandler {

    /**
     * Calls getServiceTypes on the root service of a server with a password.
     * @param serverUri a handle on the server
     * @param password the server's password
     * @return true if the server answered; false if it could not be reached, did not answer in
     *         time or refused the password
     */
    public static boolean testServerConnection(Element serverUri, String password) throws Exception {
        MethodInfo methodInfo = new MethodInfo();
        methodInfo.setName("getServiceTypes");
        methodInfo.setRtnType(TypeConst.ARRAYLIST);
        // Only the URL of the given handle is used, so any handle on a server tests that server's
        // root service.
        methodInfo.setServiceURI(Handle.createNewServerHandle(Handle.getURL(serverUri)));
        methodInfo.setServerPassword(password);
        // The same password is sent as both server and service password, because the service
        // called is the server's root.
        methodInfo.setPassword(password);
        try {
            new CallObject().call(methodInfo);
            return true;
        } catch (PasswordException | TimeoutException | IOException e) {
            return false;
        }
    }
}
