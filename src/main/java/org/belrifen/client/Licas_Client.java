package org.belrifen.client;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class Licas_Client extends SingleFrameApplication {

    /**
     * Created at most once, by whichever of startup or getClientView runs first.
     */
    private static Licas_ClientView licasClientView = null;

    /**
     * At startup build and show the GUI.
     */
    @Override
    protected void startup() {
        if (licasClientView == null){
            licasClientView = new Licas_ClientView(this);
        }
        show(licasClientView);
        
        // Hide the client view again after it has been shown; the start menu's "Open Main GUI"
        // shows it.
        licasClientView.setVisible(false);        
    }

    /**
     * Performs no additional configuration of the specified window.
     */
    @Override
    protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of Licas_Client
     */
    public static Licas_Client getApplication() {
        // Returns the single instance created when the application was launched.
        return Application.getInstance(Licas_Client.class);
    }

    /**
     * Returns the client view associated with this application.
     *
     * @return ClientView
     */
    public Licas_ClientView getClientView(){
        if (licasClientView == null){
            licasClientView = new Licas_ClientView(this);
        }
        return licasClientView;        
    }    
}
