package org.belrifen.control;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.PasswordHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.module.ModuleHandler;
import org.calvelin.service.spec.LinkSpec;
import org.calvelin.util.TypeConst;
import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/** Handles local, network and permanent links between 2 or more services. */
public class LinkHandler{
  private static Logger logger = LoggerHandler.getLogger(LinkHandler.class.getName());

  static{
    logger.setDebug(false);
  }

  /** The URI of the from service used when adding permanent links. */
  private Element permanentLinkFromPath;

  /** The URI of the to service used when adding permanent links. */
  private Element permanentLinkToPath;

  /** The password handler able to get passwords for services. */
  private PasswordHandler passwordHandler;

  /** The parent gui. */
  private Licas_ClientView parentGui;

  public LinkHandler(Licas_ClientView gui) throws Exception{
    parentGui = gui;
    initialise();
  }

  private void initialise(){
    passwordHandler = parentGui.getPasswordHandler();
    // The from/to pair is a two-step protocol shared by the network and permanent link actions. A
    // FromPath setter stores the source, and the matching ToPath method uses it and clears both
    // fields in its finally block, whether the call succeeds, fails or is skipped.
    permanentLinkFromPath = null;
    permanentLinkToPath = null;
  }

  /** Add the link service specified to all serviceType instances specified at the handle given. */
  public void addLinkServices(String serviceType, Element linkHandle, LinkSpec linkSpec)throws Exception{
    try{
      CallObject cobj = new CallObject();
      // Asks the server at linkHandle which service types it hosts (its server handle, also when a service's menu was used).
      Element serverUri = Handle.createNewServerHandle(Handle.getURL(linkHandle));
      ArrayList services = (ArrayList)cobj.call(MethodFactory.createMethodCall("getServiceTypes", TypeConst.ARRAYLIST, serverUri, new ArrayList(), passwordHandler));
      ArrayList matchedServices = new ArrayList();
      // matchedServices wraps the type list as the single parameter for getServiceNames. "All"
      // passes every type; otherwise the returned list is reduced to the one requested type.
      if (serviceType.equals("All")){
        matchedServices.add(services);
      }else if (services.contains(serviceType)){
        services.clear();
        services.add(serviceType);
        matchedServices.add(services);
      }
      // Get the possible matchedServies.
      ArrayList serviceNameList;
      // When the type is not hosted, the given string is used directly as a service name.
      if (matchedServices.isEmpty()){
        serviceNameList = new ArrayList();
        serviceNameList.add(serviceType);
      }else{
        serviceNameList = (ArrayList)cobj.call(MethodFactory.createMethodCall("getServiceNames", TypeConst.ARRAYLIST, serverUri, matchedServices, passwordHandler));
      }
      for (int i=0; i<serviceNameList.size(); i++){
        // Build the URI.
        String serviceName = (String)serviceNameList.get(i);
        Element serviceUri = Handle.addToHandle(Handle.createNewUrlHandle(Handle.getURL(linkHandle)), Handle.asHandleElement(serviceName));
        // These seven values are positional, and their order is fixed by the remote addService
        // call. The service is named "Linker" so the thresholds call below can address it.
        ArrayList params = new ArrayList();
        params.add(passwordHandler.getServicePassword(serviceUri));
        params.add("Linker");
        params.add("Linker");
        params.add(new ArrayList());
        params.add(ModuleHandler.linkClass(linkSpec.linkMethod));
        params.add(Boolean.valueOf(false));
        params.add(new ArrayList());
        cobj.call(MethodFactory.createMethodCall("addService", TypeConst.BOOLEAN, serviceUri, params, passwordHandler));
        // Add the correct thresholds.
        Element handleElem = Handle.addToHandle(serviceUri, Handle.asHandleElement("Linker"));
        // The Linker is called with the password and admin key of the service it is placed in.
        passwordHandler.addServicePassword(handleElem, passwordHandler.getServicePassword(serviceUri));
        passwordHandler.addAdminKey(handleElem, passwordHandler.getAdminKey(serviceUri));
        MethodInfo methodInfo = new MethodInfo();
        methodInfo.setName("setThresholds");
        methodInfo.setRtnType("void");
        methodInfo.setServiceURI(handleElem);
        methodInfo.setServerPassword(passwordHandler.getServicePassword(serverUri));
        methodInfo.setPassword(passwordHandler.getServicePassword(serviceUri));
        methodInfo.addParam(new ParamInfo(linkSpec));
        cobj.call(methodInfo);        
      }
    }catch(Exception e){
      // The rethrown exception carries an empty message; the cause travels in e.
      String message = "";
      throw ExceptionHandler.handleException(logger, "Error", "addLinkServices", message, e);
    }
  }

  /** Set the Service URI to be the "from service" for the next permanent link to be created involving the given service. */
  public void setAddNetworkLinkFromPath(Element path){
    permanentLinkFromPath = path;
  }

  /** Set the Service URI to be the "to service" for the next permanent link to be added. Return success flag. */
  public boolean setAddNetworkLinkToPath(ServiceMeta meta)throws Exception{
    boolean okFlag = false;
    try{
      String serverPassword = null;
      String servicePassword = null;
      CallObject cobj = new CallObject();
      // The to path is always taken from meta. With no from path set, nothing is called and false
      // is returned.
      permanentLinkToPath = meta.serviceUri;
      if (permanentLinkFromPath != null && permanentLinkToPath != null){
        String fromHandle = XmlHandler.xmlToString(permanentLinkFromPath);
        String toHandle = XmlHandler.xmlToString(permanentLinkToPath);
        serverPassword = parentGui.getServicePassword(permanentLinkFromPath);
        String adminKey = passwordHandler.getAdminKey(permanentLinkFromPath);       
        servicePassword = parentGui.getServicePassword(permanentLinkToPath);
        // Make sure we are allowed to connect to the "to" service.
        if (serverPassword != null && servicePassword != null){
          MethodInfo methodInfo = new MethodInfo();
          methodInfo.setName("addServiceAssociation");
          methodInfo.setRtnType(TypeConst.BOOLEAN);
          methodInfo.setServiceURI(permanentLinkFromPath);
          methodInfo.setServerPassword(serverPassword);
          // The from server's password serves as both server and service password.
          methodInfo.setPassword(serverPassword);
          // Parameter order is admin key, target URI, then target password.
          methodInfo.getParams().add(new ParamInfo(adminKey));
          methodInfo.getParams().add(new ParamInfo(permanentLinkToPath));
          methodInfo.getParams().add(new ParamInfo(servicePassword));
          okFlag = ((Boolean)cobj.call(methodInfo)).booleanValue();
          if (okFlag){
            parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), 
              "Added link from server '"+Handle.toShort(fromHandle)+"' to server '"+Handle.toShort(toHandle)+"'", "Permanent Server Link", JOptionPane.INFORMATION_MESSAGE);
          }                   
        }
      }
    }catch(Exception e){
      String message = "";
      throw ExceptionHandler.handleException(logger, "Error", "setAddNetworkLinkToPath", message, e);
      
    }finally{
      // Cleared on every exit, so a stale from path cannot pair with a later, unrelated to call.
      permanentLinkFromPath = null;
      permanentLinkToPath   = null;
    }
    return okFlag;
  }
  
  /** Set the Service URI to be the "from service" for the next permanent link to be removed. */
  public void setRemoveNetworkLinkFromPath(Element path){
    permanentLinkFromPath = path;
  }

  /** Set the Service URI to be the "to service" for the next permanent link to be removed. Return success flag. */
  public boolean setRemoveNetworkLinkToPath(ServiceMeta meta)throws Exception{
    boolean okFlag = false;
    try{
      String serverPassword = null;
      String servicePassword = null;
      CallObject cobj = new CallObject();
      this.permanentLinkToPath = meta.serviceUri;
      if (permanentLinkFromPath != null && this.permanentLinkToPath != null){
        String fromHandle = XmlHandler.xmlToString(permanentLinkFromPath);
        String toHandle = XmlHandler.xmlToString(permanentLinkToPath);
        serverPassword = parentGui.getServicePassword(permanentLinkFromPath);
        servicePassword = parentGui.getServicePassword(permanentLinkToPath);
        // Make sure we are allowed to connect to the "to" service.
        if (serverPassword != null && servicePassword != null){
          MethodInfo methodInfo = new MethodInfo();
          methodInfo.setName("removeServiceAssociation");
          methodInfo.setRtnType("void");
          methodInfo.setServiceURI(permanentLinkFromPath);
          methodInfo.setServerPassword(serverPassword);
          methodInfo.setPassword(serverPassword);
          methodInfo.getParams().add(new ParamInfo(permanentLinkToPath));
          // removeServiceAssociation returns nothing, so success here means only that no exception
          // was thrown.
          cobj.call(methodInfo);
          parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), 
             "Removed link from server "+Handle.toShort(fromHandle)+" to server "+Handle.toShort(toHandle)+"'", "Permanent Server Link", JOptionPane.INFORMATION_MESSAGE);
          okFlag = true;
        }
      }
    }catch(Exception e){
      String message = "";
      throw ExceptionHandler.handleException(logger, "Error", "setRemoveNetworkLinkToPath", message, e);
    }finally{
      this.permanentLinkFromPath = null;
      this.permanentLinkToPath   = null;
    }
    return okFlag;
  }
  
  /** Set the Service URI to be the "from service" for the next permanent link to be added. */
  public void setAddPermanentLinkFromPath(Element fromPath){
    this.permanentLinkFromPath = fromPath;
  }

  /** Set the Service URI to be the "to service" for the next permanent link to be added. */
  public boolean setAddPermanentLinkToPath(Element uri)throws Exception{
    boolean okFlag = false;
    try{
      String servicePassword = null;
      CallObject cobj = new CallObject();
      this.permanentLinkToPath = uri;
      if (permanentLinkFromPath != null && this.permanentLinkToPath != null){
        Element serverUri = parentGui.getServerURI();
        String serverUriStr = XmlHandler.xmlToString(serverUri);
        // Only the last service handle of each path is used, both in the message and as the target
        // name parameter.
        String fromPathStr = Handle.getLastServiceHandle(permanentLinkFromPath);
        String toPathStr = Handle.getLastServiceHandle(this.permanentLinkToPath);
        servicePassword = parentGui.getServicePassword(permanentLinkFromPath);
        // Only the password that passwordHandler finds for the to path decides whether the call is
        // made.
        servicePassword = passwordHandler.getServicePassword(this.permanentLinkToPath);
        // Make sure we are allowed to connect to the "to" service.
        if (servicePassword != null){
          MethodInfo methodInfo = new MethodInfo();
          methodInfo.setName("createPermanentLinkTo");
          methodInfo.setRtnType(TypeConst.BOOLEAN);
          methodInfo.setServiceURI(permanentLinkFromPath);
          // The server password is looked up from the GUI's server URI, not from the from path.
          methodInfo.setServerPassword(passwordHandler.getServicePassword(serverUriStr));
          methodInfo.setPassword(parentGui.getServicePassword(permanentLinkFromPath));
          // Parameter order is from admin key, short to handle, to password, then full to URI. The
          // remove call below uses the same order.
          methodInfo.getParams().add(new ParamInfo(parentGui.getAdminKey(permanentLinkFromPath)));
          methodInfo.getParams().add(new ParamInfo(toPathStr));
          methodInfo.getParams().add(new ParamInfo(parentGui.getServicePassword(permanentLinkToPath)));
          methodInfo.getParams().add(new ParamInfo(permanentLinkToPath));
          okFlag = ((Boolean)cobj.call(methodInfo)).booleanValue();
          if (okFlag)
            parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), 
                       "Added permanent link from service "+Handle.toShort(fromPathStr)+" to service "+Handle.toShort(toPathStr)+"'", "Permanent Service Link", JOptionPane.INFORMATION_MESSAGE);
        }
      }
    }catch(Exception e){
      String message = "";
      throw ExceptionHandler.handleException(logger, "Error", "setAddPermanentLinkToPath", message, e);
    }finally{
      permanentLinkFromPath = null;
      this.permanentLinkToPath   = null;
    }
    return okFlag;
  }

  /** Set the Service URI to be the "from service" for the next permanent link to be removed. */
  public void setRemovePermanentLinkFromPath(Element path){
    permanentLinkFromPath = path;
  }

  /** Set the Service URI to be the "to service" for the next permanent link to be removed. */
  public boolean setRemovePermanentLinkToPath(Element path)throws Exception{
    boolean okFlag = false;
    try{
      String servicePassword = null;
      CallObject cobj = new CallObject();
      this.permanentLinkToPath = path;
      if (permanentLinkFromPath != null && this.permanentLinkToPath != null){
        Element serverUri = parentGui.getServerURI();
        String fromPathStr = Handle.getLastServiceHandle(permanentLinkFromPath);
        String toPathStr = Handle.getLastServiceHandle(this.permanentLinkToPath);
        servicePassword = parentGui.getServicePassword(permanentLinkFromPath);
        // Here the GUI's password for the to path decides whether the call is made.
        servicePassword = parentGui.getServicePassword(this.permanentLinkToPath);
        // Make sure we are allowed to connect to the "to" service.
        if (servicePassword != null){
          MethodInfo methodInfo = new MethodInfo();
          methodInfo.setName("removePermanentLinkTo");
          methodInfo.setRtnType(TypeConst.BOOLEAN);
          methodInfo.setServiceURI(permanentLinkFromPath);
          methodInfo.setServerPassword(passwordHandler.getServicePassword(serverUri));
          methodInfo.setPassword(parentGui.getServicePassword(permanentLinkFromPath));
          methodInfo.getParams().add(new ParamInfo(parentGui.getAdminKey(permanentLinkFromPath)));
          methodInfo.getParams().add(new ParamInfo(toPathStr));
          methodInfo.getParams().add(new ParamInfo(parentGui.getServicePassword(permanentLinkToPath)));
          methodInfo.getParams().add(new ParamInfo(permanentLinkToPath));
          okFlag = ((Boolean)cobj.call(methodInfo)).booleanValue();
          if (okFlag)
            parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), 
                "Removed permanent link from service '"+Handle.toShort(fromPathStr)+"' to service '"+Handle.toShort(toPathStr)+"'", "Permanent Service Link", JOptionPane.INFORMATION_MESSAGE);
        }
      }
    }catch(Exception e){
      String message = "";
      throw ExceptionHandler.handleException(logger, "Error", "setRemovePermanentLinkToPath", message, e);
    }finally{
      permanentLinkFromPath = null;
      this.permanentLinkToPath   = null;
    }
    return okFlag;
  }

  /** Returns the dynamic service links as an XML element. */
  public Element dynamicLinksToXml(Element serviceURI)throws Exception{
    // This call neither uses nor clears the from/to fields. The result is whatever element the
    // remote call returns.
    Element dynamicLinkElem = null;
    try{
      MethodInfo methodInfo = new MethodInfo();
      CallObject cobj = new CallObject();
      Element serverUri = parentGui.getServerURI();
      methodInfo.setName("dynamicLinksToXml");
      methodInfo.setRtnType(TypeConst.ELEMENT);
      methodInfo.setServiceURI(serviceURI);
      // The server password comes from the GUI's current server URI; the service password comes
      // from the given service URI.
      methodInfo.setServerPassword(passwordHandler.getServicePassword(serverUri));
      methodInfo.setPassword(parentGui.getServicePassword(serviceURI));
      dynamicLinkElem =  (Element)cobj.call(methodInfo);
    }catch(Exception e){
      String message = "";
      throw ExceptionHandler.handleException(logger, "Error", "getDynamicLinksInfo", message, e);
    }
    return dynamicLinkElem;
  }
  
}
