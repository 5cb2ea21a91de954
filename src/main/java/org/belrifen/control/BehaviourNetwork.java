package org.belrifen.control;

import javax.swing.JOptionPane;

import org.jlog2.util.Monitor;
import org.calvelin.PasswordHandler;
import org.calvelin.ai_solver.mediator.ProblemSolverMediator;
import org.calvelin.ai_solver.spec.ProblemScript;
import org.calvelin.service.spec.BehaviourScript;
import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;

/**
 * Class to create the behaviour services on the server.
 * 
 *
 */
public class BehaviourNetwork {

	/* the main licas client */
	private Licas_ClientView client;
	
	/**
	 * Class constructor.
	 * 
	 * @param client the licas client
	 */
	public BehaviourNetwork(Licas_ClientView client) {
		this.client = client;
		initialise();
	}

	/**
	 * Method to initialise this object.
	 */
	private void initialise() {
		//nothing to do
	}
	
	/**
	 * Creates the behaviour services described by the script.
	 * 
	 * @param script the service script
	 * @param handler the password handler
	 * @return true if services correctly created and initialised
	 * @throws Exception
	 */
	public boolean createServices(BehaviourScript script, PasswordHandler handler) throws Exception {
		
		boolean isInitialised = false;
		
		// The whole create, wait and initialise sequence holds the shared monitor lock, so no
		// other holder of that lock runs in between.
		synchronized(Monitor.getMonitor().getSyncOn()) {
			
			try {
				//mark the client as not initialised
				client.setIsInitialised(isInitialised);
				ProblemSolverMediator mediator = new ProblemSolverMediator(handler);
				ProblemScript problemScript = new ProblemScript(handler);
				// This changes the caller's script. It must happen before the copy so that the
				// problem script and the waitCreated checks use the "Behaviour" type.
				script.serviceType = "Behaviour";
				problemScript.copy(script);
					
				//initialise the service infos for creating the services
				if(mediator.initialiseServerInfo(problemScript)) {
					
					//create the services
					mediator.createServices();
					
					//need to check that all the services created on the server
					//and then make init call
					int ccount = 0;
					isInitialised = client.waitCreated(script.serviceType, script.servicesNum, client.getServerURI());
					// After the first check, it retries at most 10 more times with 10 ms sleeps,
					// which is about 100 ms of waiting. If the services still are not there, they
					// are not initialised and false is returned.
					while(!isInitialised && ccount < 10) {
						ccount++;
						Thread.sleep(10);
						isInitialised = client.waitCreated(script.serviceType, script.servicesNum, client.getServerURI());
					}
					
					//once the services are created initialise them
					if(isInitialised) mediator.initialiseServices(problemScript.serviceType);
				}
			} catch (NumberFormatException nfe) {
				//dialog box for error processing script
				client.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error parsing data numbers, please check these.", "Load Services Error", JOptionPane.INFORMATION_MESSAGE);
				// The error is rethrown after the dialog. The finally block still records false on
				// the client.
				throw nfe;
			} finally {
				//store the final initialised state on the client
				client.setIsInitialised(isInitialised);
			}
		
		}
		
		return isInitialised;
	}
}
