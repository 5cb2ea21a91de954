package org.calvelin.call;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeoutException;

import org.calvelin.util.TypeConst;
import org.calvelin.util.exception.LicasException;
import org.calvelin.util.exception.PasswordException;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;
import org.velvarix.conn.ConnectionInfo;
import org.velvarix.conn.LicasWebConnection;

/**
 * Makes a call of a service's method: the MethodInfo, as XML, is posted to the server at the
 * URL of the service's handle, and the server's reply comes back as the value of the call's
 * return type.
 */
public class CallObject {

    /**
     * @param methodInfo the call: method, return type, service handle, passwords, parameters
     * @return the value the method returned (null for "void")
     * @throws PasswordException when the server refuses a password
     * @throws TimeoutException when no reply comes within the call timeout
     * @throws java.io.IOException when the server cannot be reached
     * @throws LicasException when the call fails at the server, or the
     *             call or its reply is larger than the call's packet size
     */
    public Object call(MethodInfo methodInfo) throws Exception {
        String url = Handle.getURL(methodInfo.getServiceURI());
        if (url == null) {
            throw new LicasException("The call of " + methodInfo.getName() + " has no server URL.");
        }
        ConnectionInfo connInfo = new ConnectionInfo();
        connInfo.methodType = "POST";
        connInfo.remoteAddress = url;
        // The call is turned into its XML text first, so the packet size check measures the text
        // that is actually sent.
        connInfo.remoteMessage = XmlHandler.xmlToString(methodInfo.toXml());
        connInfo.timeout = methodInfo.getCallTimeout();
        // The check runs before connecting, so a call that is too large never reaches the server.
        checkSize(methodInfo, connInfo.remoteMessage.length());
        LicasWebConnection connection = new LicasWebConnection(connInfo);
        String reply;
        try {
            connection.connect();
            int code = connection.getResponseCode();
            // Any code other than 200 fails the call before the reply is read.
            if (code != 200) {
                throw new LicasException("The server at " + url + " answered with HTTP code " + code + ".");
            }
            try (InputStream in = connection.getConn().getInputStream()) {
                reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (SocketTimeoutException e) {
            // A timeout becomes a TimeoutException, so callers can tell a server that is slow from
            // one that cannot be reached (IOException).
            throw new TimeoutException("No reply from " + url + " to " + methodInfo.getName() + " within "
                    + methodInfo.getCallTimeout() + " ms.");
        } finally {
            // This runs on every path (reply, timeout or failure), so the connection is always
            // released.
            connection.disconnect();
        }
        // The reply is held to the same packet size as the call, counted in characters, not bytes.
        checkSize(methodInfo, reply.length());
        Element replyElem = XmlHandler.stringToElement(reply);
        if (replyElem.getName().equals("Fault")) {
            String faultClass = replyElem.getAttributeValue("Class");
            // Only a fault naming PasswordException keeps that type; a fault of any other class
            // becomes a LicasException with the fault text.
            if (PasswordException.class.getName().equals(faultClass)) {
                throw new PasswordException(replyElem.getText());
            }
            throw new LicasException(replyElem.getText());
        }
        Object value = ParamInfo.valueFromXml(replyElem);
        // For a void return the decoded value is dropped and null is returned.
        return TypeConst.VOID.equals(methodInfo.getRtnType()) ? null : value;
    }

    private static void checkSize(MethodInfo methodInfo, int size) throws LicasException {
        // A size equal to the packet size passes, and a packet size of 0 or less sets no limit.
        if (methodInfo.getPacketSize() > 0 && size > methodInfo.getPacketSize()) {
            throw new LicasException("A message of " + methodInfo.getName() + " (" + size
                    + " characters) is larger than the packet size " + methodInfo.getPacketSize() + ".");
        }
    }
}
