package org.calvelin.call;

import java.util.ArrayList;

import org.calvelin.PasswordHandler;
import org.melrafen.abs.Element;

/**
 * Builds method calls with the passwords that the client holds.
 */
public class MethodFactory {

    /**
     * @param name the method name
     * @param rtnType the return type (TypeConst), or "void"
     * @param handle the handle of the service to call
     * @param params the argument values in order; a ParamInfo is used as it is
     * @param passwordHandler holds the passwords: the server password is the one of the root
     *            service of the handle's server, the service password the one of the handle
     * @return the call
     * @throws org.calvelin.util.exception.PasswordException when a password is not held
     */
    public static MethodInfo createMethodCall(String name, String rtnType, Element handle,
            ArrayList params, PasswordHandler passwordHandler) throws Exception {
        MethodInfo methodInfo = new MethodInfo();
        methodInfo.setName(name);
        methodInfo.setRtnType(rtnType);
        methodInfo.setServiceURI(handle);
        // The server password is looked up under the root service handle of the handle's server,
        // not under the handle itself, so the client must hold both passwords.
        methodInfo.setServerPassword(passwordHandler.getServicePassword(Handle.createNewServerHandle(Handle.getURL(handle))));
        methodInfo.setPassword(passwordHandler.getServicePassword(handle));
        for (Object param : params) {
            // A value already wrapped keeps its declared type; any other value is typed by its
            // runtime class, or Object for null.
            methodInfo.addParam(param instanceof ParamInfo ? (ParamInfo) param : new ParamInfo(param));
        }
        return methodInfo;
    }
}
