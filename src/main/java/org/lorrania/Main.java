/*
 * Starts the client. It installs the logger factory and a module factory, builds nine plug-in
 * modules against the client view and registers each one, then launches the application. After
 * launch it adds an exit listener that asks the user before closing. Last, it initialises the
 * modules, sizes the GUI and shows the startup menu. Module registration must finish before
 * launch, and the listener and view calls must come after the wait on the event thread.
 */
package org.lorrania;

import java.util.EventObject;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.jlog2.CustomLoggerFactory;
import org.jlog2.LoggerFactory;
import org.lorrania.client.modules.AdminModule;
import org.lorrania.client.modules.BehaviourModule;
import org.lorrania.client.modules.LicasModuleFactory;
import org.lorrania.client.modules.ParserModule;
import org.lorrania.client.modules.ProblemSolverModule;
import org.lorrania.client.modules.QueryModule;
import org.lorrania.client.modules.ServerModule;
import org.lorrania.client.modules.ServiceGroupModule;
import org.lorrania.client.modules.ServiceMethodModule;
import org.lorrania.client.modules.ServiceModule;
import org.belrifen.client.Licas_Client;
import org.belrifen.control.modules.ModuleFactory;

public class Main extends Licas_Client {

    public static void main( String[] args ) throws Exception {

            LoggerFactory.setLoggerFactory(new CustomLoggerFactory());
            // Both factories are installed before any module is built, so every addModule call
            // below goes into this factory's map.
            ModuleFactory.setModuleFactory(new LicasModuleFactory());

            ServerModule server = new ServerModule(Licas_Client.getApplication().getClientView());
            // The factory keys each module by getModuleType(), so a second module of the same type
            // would replace the first.
            ModuleFactory.getInstance().addModule(server);

              AdminModule admin = new AdminModule(Licas_Client.getApplication().getClientView());
              ModuleFactory.getInstance().addModule(admin);

            ServiceModule service = new ServiceModule(Licas_Client.getApplication().getClientView());
            ModuleFactory.getInstance().addModule(service);

            ServiceGroupModule serviceGroup = new ServiceGroupModule(Licas_Client.getApplication().getClientView());
            ModuleFactory.getInstance().addModule(serviceGroup);

            ServiceMethodModule utility = new ServiceMethodModule(Licas_Client.getApplication().getClientView());
            ModuleFactory.getInstance().addModule(utility);

            BehaviourModule behaviour = new BehaviourModule(Licas_Client.getApplication().getClientView());
            ModuleFactory.getInstance().addModule(behaviour);

            ParserModule parser = new ParserModule(Licas_Client.getApplication().getClientView());
            ModuleFactory.getInstance().addModule(parser);

            QueryModule query = new QueryModule(Licas_Client.getApplication().getClientView());
            ModuleFactory.getInstance().addModule(query);

          ProblemSolverModule problemSolver = new ProblemSolverModule(Licas_Client.getApplication().getClientView());
          ModuleFactory.getInstance().addModule(problemSolver);

            // Launching comes after all registrations; the listener and view calls below assume
            // getApplication() returns the launched instance, so wait until launch has made it.
            launch(Licas_Client.class, args);
            // The empty task returns only after the event thread has handled everything queued
            // before it. Any InterruptedException or InvocationTargetException from the wait
            // propagates out of main.
            javax.swing.SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });

            Licas_Client.getApplication().addExitListener(new Application.ExitListener() {

                 @Override
                 public boolean canExit(EventObject e) {
                     boolean okToQuit;
                     int response = JOptionPane.showConfirmDialog(null, "Shutdown the application?", "Close Licas", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                     // Only YES allows the exit. NO, and closing the dialog (CLOSED_OPTION), both
                     // fall through to false and keep the application open.
                     if (response == JOptionPane.YES_OPTION) {
                         okToQuit = true;
                     } else if (response == JOptionPane.NO_OPTION) {
                         okToQuit = false;
                     } else {
                         okToQuit = false;
                     }
                     return okToQuit;
                 }

                 // No cleanup runs before the application exits.
                 public void willExit(EventObject e) {
                 }
             });

            // Modules are initialised only after every module above has been registered and the
            // application has launched.
            Licas_Client.getApplication().getClientView().initialiseModules();
            Licas_Client.getApplication().getClientView().resizeGui(1);

            Licas_Client.getApplication().getClientView().startupMenu();
    }

}
