package org.calvelin.server.model;

/**
 * The configuration of the local server: its port and IP address, its service password and admin
 * key, the contact of its administrator, whether every call needs a password and whether it
 * speaks https.
 */
public class ServerConfig {

    /**
     * The default port when none is set.
     */
    private int serverPort = 8888;

    /**
     * Null or blank makes the server's URL use "localhost". It never limits which interface is
     * listened on.
     */
    private String serverIP;

    /**
     * Both the service password and the admin key start as "anon" until set.
     */
    private String serverPassword = "anon";

    private String serverAdminKey = "anon";

    private String serverContact = "";

    private boolean passwordsRequired = true;

    /**
     * When true, starting the server needs the javax.net.ssl.keyStore system property.
     */
    private boolean asHttps = false;

    public int getServerPort() {
        return serverPort;
    }

    /**
     * @param serverPort the port to listen on; 0 lets the system pick a free one
     */
    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * @return the IP address (or host name) that the server's URL is made with, or null
     */
    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public void setServerPassword(String serverPassword) {
        this.serverPassword = serverPassword;
    }

    public String getServerAdminKey() {
        return serverAdminKey;
    }

    public void setServerAdminKey(String serverAdminKey) {
        this.serverAdminKey = serverAdminKey;
    }

    public String getServerContact() {
        return serverContact;
    }

    public void setServerContact(String serverContact) {
        this.serverContact = serverContact;
    }

    public boolean getPasswordsRequired() {
        return passwordsRequired;
    }

    public void setPasswordsRequired(boolean passwordsRequired) {
        this.passwordsRequired = passwordsRequired;
    }

    public boolean getAsHttps() {
        return asHttps;
    }

    public void setAsHttps(boolean asHttps) {
        this.asHttps = asHttps;
    }
}
