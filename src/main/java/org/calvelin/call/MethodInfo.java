package org.calvelin.call;

import java.util.ArrayList;

import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * A call of a method of a service: the method name, its return type, the handle of the service,
 * the passwords, the parameters and the call settings. It turns into XML and back without loss
 * (toXml, fromXml), which is the form in which a call travels.
 */
public class MethodInfo implements Cloneable {

    /** The call timeout (ms) that a MethodInfo starts with. */
    private static final int DEFAULTCALLTIMEOUT = 10000;

    private String name;

    private String rtnType;

    private Element serviceURI;

    private String serverPassword;

    private String password;

    private ArrayList<ParamInfo> params = new ArrayList<ParamInfo>();

    /**
     * A new call waits 10000 ms (10 s) for its reply unless setCallTimeout changes it.
     */
    private int callTimeout = DEFAULTCALLTIMEOUT;

    private String communicationID;

    /** The maximum size of a message of this call; 0 or less: no limit. */
    private int packetSize;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the class name of the return value (TypeConst), or "void"
     */
    public String getRtnType() {
        return rtnType;
    }

    public void setRtnType(String rtnType) {
        this.rtnType = rtnType;
    }

    /**
     * @return the handle of the service to call
     */
    public Element getServiceURI() {
        return serviceURI;
    }

    public void setServiceURI(Element serviceURI) {
        this.serviceURI = serviceURI;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public void setServerPassword(String serverPassword) {
        this.serverPassword = serverPassword;
    }

    /**
     * @return the password of the called service
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the parameters in call order (the live list)
     */
    public ArrayList<ParamInfo> getParams() {
        // Changes to this list change the parameters of the call.
        return params;
    }

    public void addParam(ParamInfo param) {
        params.add(param);
    }

    public void addParam(String param) {
        params.add(new ParamInfo(param));
    }

    public void addParam(Element param) {
        params.add(new ParamInfo(param));
    }

    /**
     * @return the time (ms) to wait for the reply
     */
    public int getCallTimeout() {
        return callTimeout;
    }

    public void setCallTimeout(int callTimeout) {
        this.callTimeout = callTimeout;
    }

    public String getCommunicationID() {
        return communicationID;
    }

    public void setCommunicationID(String communicationID) {
        this.communicationID = communicationID;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    /**
     * A copy with its own parameter list (holding the same ParamInfo objects), so that parameters
     * added to or removed from the copy leave this one unchanged.
     */
    @Override
    public MethodInfo clone() {
        try {
            MethodInfo copy = (MethodInfo) super.clone();
            // super.clone copies the fields shallowly, so the serviceURI element and the ParamInfo
            // objects stay shared; only the list is new.
            copy.params = new ArrayList<ParamInfo>(params);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the call as a MethodInfo element: the settings as attributes (a null one is left
     *         out), then a ServiceURI element with the handle and a Params element with one Param
     *         per parameter
     */
    public Element toXml() throws Exception {
        Element methodElem = XMLFactory.getInstance().createElement("MethodInfo");
        setAttribute(methodElem, "Name", name);
        setAttribute(methodElem, "RtnType", rtnType);
        setAttribute(methodElem, "ServerPassword", serverPassword);
        setAttribute(methodElem, "Password", password);
        setAttribute(methodElem, "CommunicationID", communicationID);
        // Timeout and packet size are ints and are always written, so fromXml can parse them
        // without checking for absence.
        methodElem.setAttribute("CallTimeout", String.valueOf(callTimeout));
        methodElem.setAttribute("PacketSize", String.valueOf(packetSize));
        if (serviceURI != null) {
            Element uriElem = XMLFactory.getInstance().createElement("ServiceURI");
            // The handle is cloned, so this XML does not take over the caller's element as its
            // child.
            uriElem.addContent(serviceURI.clone());
            methodElem.addContent(uriElem);
        }
        Element paramsElem = XMLFactory.getInstance().createElement("Params");
        for (ParamInfo param : params) {
            paramsElem.addContent(param.toXml());
        }
        methodElem.addContent(paramsElem);
        return methodElem;
    }

    /**
     * @param methodElem an element made by toXml
     * @return the call it describes
     */
    public static MethodInfo fromXml(Element methodElem) throws Exception {
        MethodInfo methodInfo = new MethodInfo();
        // An attribute that toXml left out reads back as null, which restores the null field.
        methodInfo.name = methodElem.getAttributeValue("Name");
        methodInfo.rtnType = methodElem.getAttributeValue("RtnType");
        methodInfo.serverPassword = methodElem.getAttributeValue("ServerPassword");
        methodInfo.password = methodElem.getAttributeValue("Password");
        methodInfo.communicationID = methodElem.getAttributeValue("CommunicationID");
        // These two attributes are required: a missing or non-numeric value throws
        // NumberFormatException.
        methodInfo.callTimeout = Integer.parseInt(methodElem.getAttributeValue("CallTimeout"));
        methodInfo.packetSize = Integer.parseInt(methodElem.getAttributeValue("PacketSize"));
        Element uriElem = methodElem.getChild("ServiceURI");
        if (uriElem != null && uriElem.hasChildren()) {
            // Only the first child element is taken as the handle, and a ServiceURI without
            // children leaves serviceURI null.
            methodInfo.serviceURI = uriElem.getElementChildAtIndex(0).clone();
        }
        Element paramsElem = methodElem.getChild("Params");
        if (paramsElem != null) {
            for (Element paramElem : paramsElem.getElementChildren()) {
                methodInfo.params.add(ParamInfo.fromXml(paramElem));
            }
        }
        return methodInfo;
    }

    private static void setAttribute(Element elem, String attrName, String value) {
        // A null setting is left out, so an attribute never holds the text "null".
        if (value != null) {
            elem.setAttribute(attrName, value);
        }
    }
}
