package org.belrifen.client.interfaces;

import java.util.ArrayList;

import org.calvelin.server.model.ServerConfig;
import org.melrafen.abs.Element;

/**
 * The server module: the registered servers and the local server.
 */
public interface ServerModuleInterface {

    /**
     * Sets the server configuration that the module works from.
     */
    public void setServerConfig(ServerConfig theConfig);

    public ServerConfig getServerConfig() throws Exception;

    /** Reads the network server shown in the module into the given list. */
    public String getNetworkServerURI(ArrayList<String> serviceList);

    /** Starts the local server from the module's settings. */
    public void startServer(boolean dialogOn);

    /** Registers a remote server with the view. */
    public boolean registerServer(Element theServerURI, String servicePassword, String serviceAdminKey);

    /** @return the local server uri, or null when no local server runs */
    public Element getLocalServerURI() throws Exception;

    /** @return the uri of the server in view */
    public Element getServerURI() throws Exception;

    /** @return the uri of the given server address (null: the server in view) */
    public Element getServerURI(String serverURI) throws Exception;

    /** @return the uris of all registered servers */
    public ArrayList getAllServerURIs() throws Exception;

    /**
     * Removes the server in view from the registered servers.
     */
    public void removeCurrentServerURI() throws Exception;

    /**
     * Removes the given server from the registered servers; the quiet flag is left to the
     * implementation.
     */
    public void removeServerURI(Element serverURI, boolean quiet) throws Exception;

    /** @return true if the given server (null: the server in view) is the running local server */
    public boolean serverIsRunning(Element theServerURI) throws Exception;
}
