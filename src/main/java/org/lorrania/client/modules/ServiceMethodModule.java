/*
 * A Swing plug-in panel lets a user pick a method from a service's metadata, enter parameter
 * values and invoke that method remotely through a CallObject. updateMethodMeta parses the service
 * description into two parallel lists, methodMeta (XML elements) and allMethodInfo (MethodInfo
 * templates). Both lists keep the same sorted order as the method combo box, so one selected index
 * addresses all three. Choosing a method fills the parameter-type combo box and resets the
 * collected values; each Add or file load appends to the shared params list and reprints the call
 * details. executeMethod clones the selected template and fills in the passwords, the converted
 * parameter values and any extra settings from otherMethodInfo. It then makes the call and prints
 * the reply to the GUI message area.
 */
package org.lorrania.client.modules;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.GroupLayout;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.Monitor;
import org.calvelin.call.CallObject;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.parsers.Parsers;
import org.calvelin.parsers.admin.ServiceMetaParser;
import org.calvelin.parsers.types.ElementParser;
import org.calvelin.parsers.types.ReflectionParser;
import org.calvelin.util.ObjectHandler;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.exception.PasswordException;
import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.belrifen.client.interfaces.ServiceMethodInterface;
import org.belrifen.control.modules.PluginModule;
import org.belrifen.util.GuiConst;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * ServiceMethodModule is the plug in module used to test LICAS services with methods
 * that have matching signatures. The user can select an LICAS service and a method
 * from that service. The user can then add parameter values and then execute
 * the selected method on the service.
 */
public class ServiceMethodModule extends PluginModule implements ServiceMethodInterface
{
	/**
	 * Class-wide logger handed to ExceptionHandler by every catch block that reports an error;
	 * debug output is switched off in the static block below.
	 */
	private static Logger logger = LoggerHandler.getLogger(ServiceMethodModule.class.getName());
	static {logger.setDebug(false); }
	private javax.swing.JPanel jPanelMethodService;
	private javax.swing.JLabel jLabelSelectedService;
	private javax.swing.JTextField jTextFieldSelectedService;
	private javax.swing.JPanel jPanelMethodDetails;
	private javax.swing.JLabel jLabelMethodList;
	private javax.swing.JComboBox jComboBoxMethodList;
	private javax.swing.JLabel jLabelParameterType;
	private javax.swing.JLabel jLabelReturnType;
	private javax.swing.JComboBox jComboBoxMethodParameterType;
	private javax.swing.JTextField jTextFieldReturnType;
	private javax.swing.JLabel jLabelMethodParameterValue;
	private javax.swing.JTextField jTextFieldMethodParameterValue;
	private javax.swing.JButton jButtonAddMethodParameterValue;
	private javax.swing.JButton jButtonAddMethodParameterFromXmlFile;
	private javax.swing.JButton jButtonAddOtherMethodInfo;
	private javax.swing.JPanel jPanelExecuteMethod;
	private javax.swing.JButton jButtonExecuteMethod;
	private javax.swing.JButton jButtonShowMethodDetails;
	/**
	 * XML method descriptions in the same sorted order as jComboBoxMethodList, so a combo index
	 * picks the matching element here and the matching template in allMethodInfo.
	 */
	private ArrayList<Element> methodMeta;
	/**
	 * MethodInfo templates parsed from the same elements and in the same order; each template's
	 * parameters carry the type names used to label the parameter-type combo box.
	 */
	private ArrayList<MethodInfo> allMethodInfo;
	/**
	 * Extra call settings (password, communication ID, packet size), set only through
	 * setOtherMethodInfo; null means none, and updateMethodDetails resets it whenever a method is
	 * chosen.
	 */
	private MethodInfo otherMethodInfo;
	/**
	 * XML element of the currently chosen method, reprinted each time a parameter value is added.
	 */
	private Element methodDetails;
	/**
	 * Collected values in parameter order: a String for a plain parameter, or an ArrayList of
	 * Strings for a vector-typed one; executeMethod pairs entry i with parameter-type item i.
	 */
	private ArrayList params;

	/**
	 * Called from the system to create a new ServiceMethodModule.
	 * @param main the GUI
	 */
	@SuppressWarnings("unchecked")
	public ServiceMethodModule(final Licas_ClientView main)
	{
		super(main);
		// initialise writes to Swing fields that createModulePane creates, so those components
		// must already exist here or these calls throw NullPointerException.
		initialise();
	}

	/**
	 * Initialises the ServiceMethodModule.
	 */
	private void initialise()
	{
		// title and moduleComment are inherited fields, as this class declares neither.
		title = "Service Method";
		moduleComment = "Test the execution of a method on a service";
		setModuleType("ServiceMethodModule");
		methodDetails = null;
		otherMethodInfo = null;
		// The lists are created before clearComponents runs, because clearComponents calls clear()
		// on methodMeta and allMethodInfo and would fail on null.
		params = new ArrayList();
		methodMeta = new ArrayList();
		allMethodInfo = new ArrayList();
		jTextFieldSelectedService.setText("");
		clearComponents();
	}
	
    /**
     * Clears the module components so the module can be reused.
	 */
	public void clearComponents()
	{
		// Runs at start-up and before a new service's methods are loaded; params and
		// otherMethodInfo are left as they are and are reset instead by updateMethodDetails and
		// displayMethod.
		jTextFieldReturnType.setText("");
		jTextFieldMethodParameterValue.setText("");
		// Emptying the method list leaves zero items, which is the case the item-count guard in
		// updateMethodDetails covers if a selection event fires here.
		jComboBoxMethodList.removeAllItems();
		jComboBoxMethodParameterType.removeAllItems();
		methodMeta.clear();
		allMethodInfo.clear();
	}

	/**
	 * Executes the selected method and parameters on the selected service.
	 */
	private void executeMethod()
	{
        // Holds the shared monitor's lock for the whole call, so it does not overlap other code
        // that synchronizes on the same object.
        synchronized((Monitor.getMonitor()).getSyncOn())
		{
			try
			{
			    Object returnValue = null;
	    	    String decryptPassword = null;
		        CallObject cO = new CallObject();
				Element selectedServiceName = licasGui.getSelectedServicePath();
				Element uri = licasGui.getServerURI();
	    		// Server password for the current server URI, looked up through the inherited
	    		// passwordHandler.
	    		String serverPassword = passwordHandler.getServicePassword(uri);
	    		// A missing service password is not treated as an error: PasswordException is
	    		// swallowed and decryptPassword stays null unless otherMethodInfo later supplies
	    		// one.
	    		try
	    		{
	    			decryptPassword = licasGui.getServicePassword(selectedServiceName);
	    		}
	    		catch(PasswordException pe)
	    		{}
				int callTimeout = licasGui.getCallTimeout();
				// Works on a clone of the selected template. With no method selected the index is
				// -1, get throws, and the outer catch shows the error dialog.
				MethodInfo mI = (allMethodInfo.get(jComboBoxMethodList.getSelectedIndex())).clone();
				mI.setServiceURI(selectedServiceName);
				mI.setServerPassword(serverPassword);
				mI.setPassword(decryptPassword);
				// The template's parameters hold type names (see updateMethodDetails), so they are
				// cleared and rebuilt from the values the user entered.
				mI.getParams().clear();
				// Loops over entered values rather than declared parameters, so only the values
				// actually entered are sent.
				for (int i = 0; i < params.size(); i++)
				{
					// Items look like "int(3)", as built in updateMethodDetails; the text before
					// the first "(" gives "int", the class name handed to ObjectHandler.
					String paramType = (String)jComboBoxMethodParameterType.getItemAt(i);
			        String paramClass = paramType.substring(0, paramType.indexOf("("));
					Object elem;
					try
					{
						// For a vector parameter the entry is an ArrayList, so this cast throws
						// ClassCastException and the catch passes the list itself as the value.
						String temp = (String)params.get(i);
						// A typed value is first built from the class name and text; a null result
						// means that failed, and the text then goes to Parsers.parse.
						elem = ObjectHandler.valueFromString(paramClass, temp);
	    				if (elem == null)
	    				{
			    			elem = Parsers.parse(temp);
	    				}
	    			}
	    			catch(Exception e)
	    			{
	    				// Any conversion failure falls back to the raw stored entry, either a
	    				// String or an ArrayList.
	    				elem = params.get(i);
	    			}
		    		mI.addParam(new ParamInfo(elem));
				}
				// The override skips a password of "anon", an empty communication ID, and a packet
				// size of 0 or less; in those cases the call keeps its own value.
				if (otherMethodInfo != null)
				{
					// The additional settings override the password, communication ID and packet size where given.
					if (otherMethodInfo.getPassword() != null && !otherMethodInfo.getPassword().equals("anon"))
						mI.setPassword(otherMethodInfo.getPassword());
					if (otherMethodInfo.getCommunicationID() != null && !otherMethodInfo.getCommunicationID().equals(""))
						mI.setCommunicationID(otherMethodInfo.getCommunicationID());
					if (otherMethodInfo.getPacketSize() > 0)
						mI.setPacketSize(otherMethodInfo.getPacketSize());
				}
				// A timeout of 0 or less leaves the MethodInfo's own timeout setting in place.
				if (callTimeout > 0)
					mI.setCallTimeout(callTimeout);
				returnValue = cO.call(mI);
				// displayMethod empties params and reprints the method details, so the reply
				// appears below a fresh summary and values must be entered again for the next
				// call.
				displayMethod();
				if (returnValue != null)
				{
					licasGui.outputMessage("Method Reply");
					// The reply is serialized to text, and its element markup goes through
					// ElementParser.replaceElementSpecs before display.
					licasGui.outputMessage(ElementParser.replaceElementSpecs(Parsers.serializeToString(returnValue)));
				}
				else
					licasGui.outputMessage("No Method Reply");
		    }
		    catch (Exception e)
		    {
		        // Any exception while building or making the call ends here with a dialog and a
		        // log entry; no reply text is printed.
		        licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
					"Error: could not execute the service method.",
					"Execute Method Error", JOptionPane.ERROR_MESSAGE);
		        ExceptionHandler.handleException(logger, "Error", "executeMethod", null, e);
		    }
		}
	}

	/**
	 * Shows the details of the selected method.
	 */
	private void displayMethod()
	{
		// Does nothing before a service's methods are loaded; otherwise params is emptied first,
		// even when no method is selected.
		if (methodMeta != null && methodMeta.size() > 0)
		{
			params.clear();
			int index = jComboBoxMethodList.getSelectedIndex();
			// The index matches methodMeta because both follow the sorted combo order set by
			// updateMethodMeta.
			if (index >= 0)
				showMethodDetails(methodMeta.get(index));
		}
	}

	/**
	 * Describes the details of the selected method.
	 * @param meta the XML description of the method including its XML signature
	 */
	public void showMethodDetails(final Element meta)
	{
		try
		{
			String serverPassword = null;
		    String password = null;
			// Without a server URI only a prompt to start or register a server is shown.
			if (licasGui.getServerURI() != null)
			{
				Element uri = licasGui.getServerURI();
	    		serverPassword = passwordHandler.getServicePassword(uri);
				// A failed service-password lookup is ignored and that line is simply left out of
				// the output.
				try
				{
					if (licasGui.getSelectedServicePath() != null)
						password = licasGui.getServicePassword(licasGui.getSelectedServicePath());
				}
				catch(Exception e)
				{}
				// Clearing first makes these details replace earlier output, including any
				// previous method reply.
				licasGui.clearMessageArea();
				licasGui.outputMessage(XmlHandler.xmlToFormattedString(meta));
				licasGui.outputMessage("SETTINGS:");
				licasGui.outputMessage(GuiConst.SERVERPASSWORD + serverPassword);
				// An extra-settings password other than "anon" replaces the stored one in the
				// display, matching the override executeMethod applies to the call.
				if (otherMethodInfo != null && otherMethodInfo.getPassword() != null &&
					!otherMethodInfo.getPassword().equals("anon"))
					password = otherMethodInfo.getPassword();
				if (password != null)
					licasGui.outputMessage(GuiConst.SERVICEPASSWORD + password);
				if (otherMethodInfo != null)
				{
					if (otherMethodInfo.getCommunicationID() != null && 
						!otherMethodInfo.getCommunicationID().equals(""))
					{
						licasGui.outputMessage("Communication ID: " + otherMethodInfo.getCommunicationID());
					}
					if (otherMethodInfo.getPacketSize() > 0)
						licasGui.outputMessage("Maximum packet size: " + otherMethodInfo.getPacketSize());
				}
			}
			else
			{
				licasGui.clearMessageArea();
				licasGui.outputMessage("Start or register a server before adding services.");
			}
			// A blank line separates these details from whatever is printed next.
			licasGui.outputMessage("\n");
		}
		catch(Exception e)
		{
			// Reports any failure while formatting or printing the details, then logs it.
			licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
				"Error: could not display the method call details.",
				"Show Method Details Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "showMethodDetails", null, e);
		}
	}

	/**
	 * Describes the details of the selected method, and the values of the selected parameters.
	 * @param meta the XML description of a method including its XML signature
	 * @param v the values of the parameters to be used in constructing the call
	 */
	@SuppressWarnings("unchecked")
	public void showMethodAndParameterDetails(final Element meta, final ArrayList v)
	{
		// Values are numbered from 1 to match the "(n)" suffixes in the parameter-type list;
		// String.valueOf prints a vector entry as its list text.
		showMethodDetails(meta);
		licasGui.outputMessage("PARAMETER VALUES:");
		for (int i = 0; i < v.size(); i++)
		    licasGui.outputMessage(GuiConst.PARAMETERVALUE + (i + 1) + ": " + String.valueOf(v.get(i)));
	}

	/*
	 * Retrieves the method information for the selected method, including the signature.
	 * if a new service is selected, we clear the params
	 */
	/**
	 * Sets-up the GUI components with the details of a selected method, including its signature.
	 */
	@SuppressWarnings("unchecked")
	private void updateMethodDetails()
	{
		// Guards the case where the method list has no items, such as while it is being emptied.
		if (jComboBoxMethodList.getItemCount() > 0)
		{
			// Choosing another method discards the extra settings and the values entered for the
			// previous signature.
			otherMethodInfo = null;
	        params.clear();
			// The same combo index selects the template and its XML element from the two parallel
			// lists.
			MethodInfo mI = allMethodInfo.get(jComboBoxMethodList.getSelectedIndex());
			methodDetails = methodMeta.get(jComboBoxMethodList.getSelectedIndex());
			jTextFieldReturnType.setText(mI.getRtnType());
	        jComboBoxMethodParameterType.removeAllItems();
	        for (int i = 0; i < mI.getParams().size(); i++)
	        	jComboBoxMethodParameterType.addItem((String)(mI.getParams().get(i).getValue()) + "(" + (i + 1) + ")");
		}
	}

	/**
	 * Updates the module with the meta-data for the service.
	 * @param meta the XML description of a service including the descriptions and signatures of its methods
	 */
	@SuppressWarnings("unchecked")
	public void updateMethodMeta(Element meta)
	{
		try
		{
			// Entries from the previous service are removed before the new service's methods are
			// added.
			clearComponents();
			ArrayList mMetaValues = new ArrayList();
			ArrayList mMetaInfo = new ArrayList();
			ServiceMetaParser pS = new ServiceMetaParser();
			ServiceMeta sM = (ServiceMeta)pS.parse(meta);
			ArrayList mM = sM.methodMeta;
			ArrayList prev = new ArrayList();
			ArrayList names = new ArrayList();
			ArrayList sortedNames = new ArrayList();
			// Builds parallel lists of raw elements, MethodInfo objects and names, plus a second
			// copy of the names for sorting.
			for (int i = 0; i < mM.size(); i++)
			{
				Element metaElem = (Element)mM.get(i);
				mMetaValues.add(metaElem);
				MethodInfo mI = ReflectionParser.xmlToMethod(metaElem);
				mMetaInfo.add(mI);
				names.add(mI.getName());
				sortedNames.add(mI.getName());
			}
			// Natural String order puts methods with the same name next to each other.
			Collections.sort(sortedNames);
			String sortedName;
			for (int i = 0; i < sortedNames.size(); i++)
			{
				sortedName = (String)sortedNames.get(i);
				// For each sorted name, every original entry with that name is appended, which
				// puts methodMeta and allMethodInfo in sorted order. Names [b, a, a] sort to [a,
				// a, b]; the first "a" pass appends indices 1 and 2, the second "a" pass finds
				// none, and "b" appends index 0.
				for (int k = 0; k < names.size(); k++)
				{
					if (((String)names.get(k)).equals(sortedName))
					{
						((ArrayList)methodMeta).add(mMetaValues.get(k));
						((ArrayList)allMethodInfo).add(mMetaInfo.get(k));
						// The matched name is overwritten so that later passes for the same sorted
						// name do not append this entry again.
						names.set(k, "d8edc800-55cc");
					}
				}
			}
			// Repeated names get a counter suffix so the combo box shows distinct labels; sorted
			// [a, a, a, b] become "a", "a(2)", "a(3)", "b", and each new name resets the counter
			// to 2.
			int nextID = 2;
			for (int i = 0; i < sortedNames.size(); i++)
			{
				String mName = (String)sortedNames.get(i);
				if (prev.contains(mName))
				{
					mName = mName + "(" + nextID + ")";
					jComboBoxMethodList.addItem(mName);
					nextID++;
				}
				else
				{
					jComboBoxMethodList.addItem(mName);
					prev.add(mName);
					nextID = 2;
				}
			}
		}
		catch(Exception e)
		{
			// A parse or lookup failure is reported in a dialog and logged; the method list was
			// already cleared at the start.
			licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
				"Error: could not retrieve the method meta.",
				"Service Meta Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "updateMethodMeta", null, e);
		}
	}

	/**
	 * Adds the selected parameter and its value to the list of parameters to be used in the call.
	 */
	@SuppressWarnings("unchecked")
	private void addMethodParameterValue()
	{
		int selectedParam = jComboBoxMethodParameterType.getSelectedIndex();
		String expectedItem = (String)jComboBoxMethodParameterType.getSelectedItem();
		String value = jTextFieldMethodParameterValue.getText().trim();
		// A vector-typed parameter collects several values: each Add appends the text to the list
		// at that position, so entering "x" then "y" gives the entry [x, y].
		if (ObjectHandler.isVector(licasGui.convertType(expectedItem)))
		{
			// When there is no entry yet at this position, the new one is appended at the end of
			// params, so values are expected in parameter order; the auto-advance below keeps that
			// order.
			if (params.size() <= selectedParam)
			{
				ArrayList vect = new ArrayList();
				vect.add(value);
				params.add(vect);
			}
			else
				((ArrayList)params.get(selectedParam)).add(value);
		}
		else
		{
			// A plain parameter's value is appended the first time and replaced on later Adds at
			// the same position.
			if (params.size() <= selectedParam)
				params.add(value);
			else
				params.set(selectedParam, value);
		}
		// Reprints the method details together with every value collected so far.
		showMethodAndParameterDetails(methodDetails, params);
		// Moves the selection to the next parameter if there is one, so repeated Adds fill the
		// parameters in order.
		selectedParam++;
		if (selectedParam < jComboBoxMethodParameterType.getItemCount())
			jComboBoxMethodParameterType.setSelectedIndex(selectedParam);
	}

	/**
	 * Retrieves a parameter value for the selected parameter from a file.
	 */
	@SuppressWarnings("unchecked")
	private void loadXmlParameter()
	{
		try
		{
			// loadFile returns the loaded text, or null when nothing was loaded, in which case
			// nothing changes.
			String param = licasGui.loadFile(ServiceConst.SCRIPTSDIR);
			if (param != null)
			{
				// The loaded text is always appended at the end of params, whatever parameter is
				// selected, and goes through the same conversion as typed values in executeMethod.
				params.add(param);
				showMethodAndParameterDetails(methodDetails, params);
				// Advances the selection just as a typed Add does.
				int selectedParam = jComboBoxMethodParameterType.getSelectedIndex();
				selectedParam++;
				if (selectedParam < jComboBoxMethodParameterType.getItemCount())
					jComboBoxMethodParameterType.setSelectedIndex(selectedParam);
			}
		}
		catch(Exception e)
		{
		    licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
				"Error: could not load an XML parameter from a file.",
				"Load Parameter Error", JOptionPane.ERROR_MESSAGE);
		    ExceptionHandler.handleException(logger, "Error", "loadXmlParameter", null, e);
		}
	}

	/*
	 * Retrieves call information provided in addition to the already entered
	 * call details.
	 */
	/**
	 * Obtains additional method information that is used to execute a call.
	 */
	@SuppressWarnings("unchecked")
	private void getOtherMethodInfo()
	{
		// Hands the request to the GUI; this module keeps no result from the call, and
		// otherMethodInfo changes only through setOtherMethodInfo.
		licasGui.getOtherMethodInfo();
	}

	/**
	 * Sets additional method information that is used to execute a call.
	 * @param mI setting for the additional method information
	 */
	public void setOtherMethodInfo(MethodInfo mI)
	{
		// A null argument clears the extra settings; executeMethod and showMethodDetails read this
		// field on their next run.
		otherMethodInfo = mI;
	}

	/**
	 * Sets the service name in the selected service GUI component.
	 * @param name the user selected service name for this tab
	 */
	@SuppressWarnings("unchecked")
	public void setSelectedNetworkService(final String name)
	{
		// A null or empty name only updates the field; any other name reloads the selected
		// method's details, which also discards entered values and extra settings.
		jTextFieldSelectedService.setText(name);
		if (name != null && !name.equals(""))
			updateMethodDetails();
	}

    /**
	 * Called from the GUI to set-up the nature of this module and its button label.
	 */
    protected void createModuleButton()
    {
		// Label and tooltip of the button that opens this module.
		moduleButton.setText("Utility");
		moduleButton.setToolTipText("Admin-related or general, test options");
    }

    /**
	 * Called from the GUI to construct this module
	 */
	protected void createModulePane()
	{

        modulePanel.setName("jPanelMethod");

        // Three titled panels are built: the selected service, the method details and the execute
        // button, then stacked by the module panel's layout at the end.
        jPanelMethodService = new javax.swing.JPanel();
        jPanelMethodService.setBorder(javax.swing.BorderFactory.createTitledBorder(
			javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)),
			"Selected Service"));
        jPanelMethodService.setName("jPanelMethodService");

        jPanelMethodDetails = new javax.swing.JPanel();
        jPanelMethodDetails.setBorder(javax.swing.BorderFactory.createTitledBorder(
			javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)),
			"Method Details"));
        jPanelMethodDetails.setName("jPanelServiceName");

        jPanelExecuteMethod = new javax.swing.JPanel();
        jPanelExecuteMethod.setBorder(javax.swing.BorderFactory.createTitledBorder(
			javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)),
			"Execute Method"));
        jPanelExecuteMethod.setName("jPanelExecuteMethod");

        jLabelSelectedService = new javax.swing.JLabel("Selected service: ");
        jLabelSelectedService.setName("jLabelSelectedService");
        jLabelSelectedService.setPreferredSize(GuiConst.mediumLabelSize());

        jTextFieldSelectedService = new javax.swing.JTextField();
		jTextFieldSelectedService.setName("jTextFieldSelectedService");
        jTextFieldSelectedService.setEditable(false);
        jTextFieldSelectedService.setPreferredSize(GuiConst.largeTextFieldSize());

        jLabelMethodList = new javax.swing.JLabel("List of methods: ");
        jLabelMethodList.setName("jLabelMethodList");
        jLabelMethodList.setPreferredSize(GuiConst.mediumLabelSize());

        jComboBoxMethodList = new javax.swing.JComboBox();
		jComboBoxMethodList.setName("jComboBoxMethodList");
		jComboBoxMethodList.setPreferredSize(GuiConst.largeComboBoxSize());
		// Each action from the method list refreshes the return type and the parameter-type list
		// for the chosen method.
		jComboBoxMethodList.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent temp)
			{
				jComboBoxMethodListActionPerformed(temp);
			}
		});

        jLabelReturnType = new javax.swing.JLabel("Return type: ");
        jLabelReturnType.setName("jLabelReturnType");
        jLabelReturnType.setPreferredSize(GuiConst.mediumLabelSize());

		jTextFieldReturnType = new javax.swing.JTextField();
		jTextFieldReturnType = new javax.swing.JTextField();
		jTextFieldReturnType.setName("jTextFieldReturnType");
		jTextFieldReturnType.setEditable(false);
		jTextFieldReturnType.setPreferredSize(GuiConst.largeTextFieldSize());

		jLabelParameterType = new javax.swing.JLabel("Parameter type: ");
        jLabelParameterType.setName("jLabelParameterType");
		jLabelParameterType.setPreferredSize(GuiConst.mediumLabelSize());

        jComboBoxMethodParameterType = new javax.swing.JComboBox();
		jComboBoxMethodParameterType.setName("jComboBoxMethodParameterType");
        jComboBoxMethodParameterType.setPreferredSize(GuiConst.largeComboBoxSize());

		jLabelMethodParameterValue = new javax.swing.JLabel("Parameter value: ");
        jLabelMethodParameterValue.setName("jLabelMethodParameterValue");
		jLabelMethodParameterValue.setPreferredSize(GuiConst.mediumLabelSize());

        jTextFieldMethodParameterValue = new javax.swing.JTextField();
        jTextFieldMethodParameterValue.setName("jTextFieldMethodParameterValue");
		jTextFieldMethodParameterValue.setPreferredSize(GuiConst.largeTextFieldSize());

        jButtonAddMethodParameterValue = new javax.swing.JButton("Add Param Value");
        jButtonAddMethodParameterValue.setName("jButtonAddMethodParameterValue");
		jButtonAddMethodParameterValue.setForeground(GuiConst.ADDVALUE);
		jButtonAddMethodParameterValue.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonAddMethodParameterValue.setMaximumSize(GuiConst.mediumButtonSize());
        // Each button's listener forwards to a one-line handler at the end of the class, which
        // calls the matching private method.
        jButtonAddMethodParameterValue.addActionListener(new ActionListener()
		{

            public void actionPerformed(ActionEvent temp)
			{
                jButtonAddMethodParameterValueActionPerformed(temp);
            }

        });

        jButtonAddMethodParameterFromXmlFile = new javax.swing.JButton("Param Value from File");
        jButtonAddMethodParameterFromXmlFile.setName("jButtonAddMethodParameterFromXmlFile");
		jButtonAddMethodParameterFromXmlFile.setForeground(GuiConst.ADDVALUE);
		jButtonAddMethodParameterFromXmlFile.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonAddMethodParameterFromXmlFile.setMaximumSize(GuiConst.mediumButtonSize());
        jButtonAddMethodParameterFromXmlFile.addActionListener(new ActionListener()
		{

            public void actionPerformed(ActionEvent temp)
			{
                jButtonAddMethodParameterFromXmlFileActionPerformed(temp);
            }

        });

        jButtonAddOtherMethodInfo = new javax.swing.JButton("Add Other Settings");
        jButtonAddOtherMethodInfo.setName("jButtonAddOtherMethodInfo");
		jButtonAddOtherMethodInfo.setForeground(GuiConst.ADDVALUE);
		jButtonAddOtherMethodInfo.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonAddOtherMethodInfo.setMaximumSize(GuiConst.mediumButtonSize());
        jButtonAddOtherMethodInfo.addActionListener(new ActionListener()
		{

            public void actionPerformed(ActionEvent temp)
			{
                jButtonAddOtherMethodInfoActionPerformed(temp);
            }

        });

        jButtonExecuteMethod = new javax.swing.JButton("Execute");
        jButtonExecuteMethod.setName("jButtonExecuteMethod");
		jButtonExecuteMethod.setForeground(GuiConst.NETWORKACTION);
		jButtonExecuteMethod.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonExecuteMethod.setMinimumSize(GuiConst.mediumButtonSize());
        jButtonExecuteMethod.addActionListener(new ActionListener()
		{

            public void actionPerformed(ActionEvent temp)
			{
                jButtonExecuteMethodActionPerformed(temp);
            }

        });

        jButtonShowMethodDetails = new javax.swing.JButton("Show Method");
        jButtonShowMethodDetails.setName("jButtonShowMethodDetails");
		jButtonShowMethodDetails.setForeground(GuiConst.DEFAULTCOLOUR);
        jButtonShowMethodDetails.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonShowMethodDetails.setMaximumSize(GuiConst.mediumButtonSize());
        jButtonShowMethodDetails.addActionListener(new ActionListener()
		{

            public void actionPerformed(ActionEvent temp)
			{
                jButtonShowMethodDetailsActionPerformed(temp);
            }

        });

        GroupLayout jPanelMethodServiceLayout = new GroupLayout(jPanelMethodService);
        jPanelMethodService.setLayout(jPanelMethodServiceLayout);
        // Horizontally, the label and the read-only field share one left-aligned column, with
        // container gaps on both sides.
        jPanelMethodServiceLayout.setHorizontalGroup(
            jPanelMethodServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelMethodServiceLayout.createSequentialGroup()
            .addContainerGap()
			.addGroup(jPanelMethodServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jTextFieldSelectedService, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabelSelectedService, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap())
        );
        // Vertically, the label sits above the field, and the trailing gap absorbs any extra
        // height.
        jPanelMethodServiceLayout.setVerticalGroup(
            jPanelMethodServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelMethodServiceLayout.createSequentialGroup()
            .addComponent(jLabelSelectedService, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jTextFieldSelectedService, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Fixed preferred height of 75 for the service panel; the width comes from GuiConst.
        jPanelMethodService.setPreferredSize(new java.awt.Dimension(GuiConst.groupBoxWidth(), 75));

        GroupLayout jPanelMethodDetailsLayout = new GroupLayout(jPanelMethodDetails);
        jPanelMethodDetails.setLayout(jPanelMethodDetailsLayout);
        // All labels, fields and combo boxes stack in one leading column, then come two trailing
        // button rows whose inner gap is at least 46 pixels and may grow.
        jPanelMethodDetailsLayout.setHorizontalGroup(
            jPanelMethodDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelMethodDetailsLayout.createSequentialGroup()
            .addContainerGap()
			.addGroup(jPanelMethodDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jComboBoxMethodList, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabelMethodList, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabelReturnType, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jTextFieldReturnType, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jTextFieldMethodParameterValue, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabelParameterType, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabelMethodParameterValue, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jComboBoxMethodParameterType, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelMethodDetailsLayout.createSequentialGroup()
            .addComponent(jButtonShowMethodDetails)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 46, Short.MAX_VALUE)
            .addComponent(jButtonAddMethodParameterValue))
			.addGroup(GroupLayout.Alignment.TRAILING, jPanelMethodDetailsLayout.createSequentialGroup()
            .addComponent(jButtonAddOtherMethodInfo)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 46, Short.MAX_VALUE)
            .addComponent(jButtonAddMethodParameterFromXmlFile))).addContainerGap())
        );
        // Vertical order follows the horizontal column, with a fixed 20-pixel gap before the two
        // baseline-aligned button rows.
        jPanelMethodDetailsLayout.setVerticalGroup(
            jPanelMethodDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelMethodDetailsLayout.createSequentialGroup()
            .addComponent(jLabelMethodList)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jComboBoxMethodList)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jLabelReturnType)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jTextFieldReturnType)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jLabelParameterType)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jComboBoxMethodParameterType)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jLabelMethodParameterValue)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jTextFieldMethodParameterValue)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, 20)
            .addGroup(jPanelMethodDetailsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jButtonShowMethodDetails)
			.addComponent(jButtonAddMethodParameterValue))
            .addGroup(jPanelMethodDetailsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jButtonAddMethodParameterFromXmlFile)
			.addComponent(jButtonAddOtherMethodInfo))
            .addContainerGap(12, Short.MAX_VALUE))
        );
		
        // Preferred height of 260 fits the seven stacked rows and the two button rows.
        jPanelMethodDetails.setPreferredSize(new java.awt.Dimension(GuiConst.groupBoxWidth(), 260));

        GroupLayout jPanelExecuteMethodLayout = new GroupLayout(jPanelExecuteMethod);
        jPanelExecuteMethod.setLayout(jPanelExecuteMethodLayout);
        // The execute button is placed after a fixed 100-pixel gap inside a centred group.
        jPanelExecuteMethodLayout.setHorizontalGroup(
            jPanelExecuteMethodLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.CENTER, jPanelExecuteMethodLayout.createSequentialGroup()
            .addGap(100)
            .addComponent(jButtonExecuteMethod))
        );
        jPanelExecuteMethodLayout.setVerticalGroup(
            jPanelExecuteMethodLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelExecuteMethodLayout.createSequentialGroup()
            .addGroup(jPanelExecuteMethodLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jButtonExecuteMethod))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

		
        // Preferred height of 50 holds the single button row.
        jPanelExecuteMethod.setPreferredSize(new java.awt.Dimension(GuiConst.groupBoxWidth(), 50));
		
		// FlowLayout places the three panels in the order added and ignores the layer constraint
		// passed with each.
		modulePanel.setLayout(new FlowLayout());
        modulePanel.add(jPanelMethodService, JLayeredPane.DEFAULT_LAYER);
        modulePanel.add(jPanelMethodDetails, JLayeredPane.DEFAULT_LAYER);
        modulePanel.add(jPanelExecuteMethod, JLayeredPane.DEFAULT_LAYER);

	}

    /**
     * Show Method reprints the selected method's details and, through displayMethod, also clears
     * the entered values.
     */
    private void jButtonShowMethodDetailsActionPerformed(ActionEvent evt) {
        displayMethod();
    }

    /**
     * Every action event from the method list arrives here, so updateMethodDetails has to cope
     * with an empty list.
     */
    private void jComboBoxMethodListActionPerformed(ActionEvent evt) {
        updateMethodDetails();
    }

    private void jButtonAddMethodParameterValueActionPerformed(ActionEvent evt) {
        addMethodParameterValue();
    }

    private void jButtonAddMethodParameterFromXmlFileActionPerformed(ActionEvent evt) {
        loadXmlParameter();
    }

    private void jButtonAddOtherMethodInfoActionPerformed(ActionEvent evt) {
        getOtherMethodInfo();
    }

    /**
     * Execute runs the whole remote call in the listener on the event-dispatch thread, so the GUI
     * waits until the call returns or fails.
     */
    private void jButtonExecuteMethodActionPerformed(ActionEvent evt) {
        executeMethod();
    }

}
