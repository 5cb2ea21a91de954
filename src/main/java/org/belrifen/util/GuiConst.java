/*
 * Holds shared GUI and configuration values as static members: module and menu names, prompt
 * texts, paths, the call timeout, action colours, the look-and-feel class name, a small
 * solver-constant list and fixed component sizes. Size methods hand out Dimension objects by
 * component kind, and the look-and-feel name is fixed once when the class loads.
 */
package org.belrifen.util;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import org.calvelin.ai_solver.util.SolverConst;

public class GuiConst {
	public static final String NETWORK = "Server";
  public static final String NETWORKMODULE = "NetworkModule";
  
  public static final String SERVERMODULE = "ServerModule";
  public static final String ADMINMODULE = "AdminModule";
  public static final String PARSERMODULE = "ParserModule";
  public static final String SERVICE = "Service";
  public static final String SERVICEMODULE = "ServiceModule";
  public static final String SERVICEGROUPMODULE = "ServiceGroupModule";
  public static final String SERVICEMETHODMODULE = "ServiceMethodModule";
  public static final String AUTONOMOUS = "Auto";
  public static final String BEHAVIOURMODULE = "BehaviourModule";
  public static final String QUERYMODULE = "QueryModule";
  public static final String QUERY = "Query";
  public static final String PROBLEMSOLVERMODULE = "ProblemSolverModule";
  public static final String SCIENTIFIC = "Scientific";
  public static final String UTILITY = "Utility";
  public static final String SERVICELIST = "Service GUIs";

  /**
   * Declared final, unlike the block below, whose public non-final fields can be reassigned at run
   * time by any caller.
   */
  public static final int CALLTIMEOUT = 10000;
  public static String DISTPATH = "dist";
  /**
   * A relative path, so it resolves against the process's working directory.
   */
  public static String DATAPATH = "../../data/";
  public static String SOACONFIGFILE = "config.xml";
  public static String ADDASUUID = "Add Data as Service ID";
	public static String ADDASVALUE = "Add Data as Service Value";
	public static String SELECTONE = "Select One ...";
	public static String SERVICEPASSWORD = "Service Password: ";
	public static String SERVERPASSWORD = "Server Password: ";
	public static String PARAMETERVALUE = "Parameter Value: ";
	public static String EXECUTEQUERYMESSAGE = "Executing the query - please wait ...";
	public static String RETRIEVESTATSMESSAGE = "Retrieving the statistics - please wait ...";
	public static int MAXNETWORKDEPTH = 5;
	
	/**
	 * Each darker() call scales every RGB channel by 0.7 and truncates, so RED becomes 255 to 178
	 * to 124, giving (124, 0, 0).
	 */
	public static final Color NETWORKACTION = Color.RED.darker().darker();
	/**
	 * Four darker() steps take the blue channel 255 to 178 to 124 to 86 to 60, giving (0, 0, 60);
	 * ADDVALUE follows the same steps on green to (0, 60, 0).
	 */
	public static final Color LOCALACTION = Color.BLUE.darker().darker().darker().darker();
	public static final Color ADDCONFIG = Color.BLACK;
	public static final Color ADDVALUE = Color.GREEN.darker().darker().darker().darker();
	public static final Color DEFAULTCOLOUR = Color.BLACK;
	
	public static int SCMGN = 19;
	/**
	 * Set only in the static block, so getLookAndFeel returns the Windows look-and-feel class name
	 * held in WINLAF.
	 */
	private static String laf;
	private static String WINLAF = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";

	static {
		laf = WINLAF;
	}
	
  public static String getLookAndFeel() {
  	return laf;
  }

  /**
   * Builds a new list on each call, so callers may change it freely; it always holds
   * SolverConst.SOLVERFACTORY followed by "Dataset_Type".
   */
  public static ArrayList getSolverConstants() {
	  ArrayList list = new ArrayList();
	  
	  list.add(SolverConst.SOLVERFACTORY);
	  list.add("Dataset_Type");
	  
	  return list;
  }

  /**
   * Each size method returns a new Dimension, so a caller resizing it does not change what other
   * callers receive.
   */
  public static Dimension verySmallButtonSize() {
  	return new Dimension(50, 20);
  }

  public static Dimension smallButtonSize() {
  	return new Dimension(75, 20);
  }
  
  public static Dimension smallButtonSizePlus() {
  	return new Dimension(100, 20);
  }

  public static Dimension smallButtonSizePlusPlus() {
  	return new Dimension(120, 20);
  }
  
  public static Dimension mediumButtonSize() {
  	return new Dimension(150, 20);
  }
  
  public static Dimension largeButtonSize() {
  	return new Dimension(250, 20);
  }
  
  /**
   * Text fields, buttons, labels and combo boxes all share a height of 20 and differ only in
   * width.
   */
  public static Dimension verySmallTextFieldSizeMinus() {
  	return new Dimension(50, 20);
  }
  
  public static Dimension verySmallTextFieldSizeMinusMinus() {
  	return new Dimension(35, 20);
  } 
  
  public static Dimension verySmallTextFieldSize() {
  	return new Dimension(70, 20);
  }
  
  public static Dimension smallTextFieldSize() {
  	return new Dimension(150, 20);
  }  

  public static Dimension smallMedTextFieldSize() {
  	return new Dimension(180, 20);
  }  
  
  public static Dimension mediumTextFieldSize() {
  	return new Dimension(250, 20);
  }

  public static Dimension largeTextFieldSize() {
  	return new Dimension(350, 20);
  }  

  public static Dimension verySmallLabelSize() {
  	return new Dimension(70, 20);
  }
  
  public static Dimension smallLabelSize() {
  	return new Dimension(100, 20);
  }

  public static Dimension smallLabelSizePlus() {
  	return new Dimension(120, 20);
  }
    
  public static Dimension mediumLabelSize() {
  	return new Dimension(200, 20);
  }

  public static Dimension mediumLabelSizePlus() {
  	return new Dimension(220, 20);
  }

  public static Dimension mediumLabelSizePlusPlus() {
  	return new Dimension(250, 20);
  }

  public static Dimension largeLabelSize() {
  	return new Dimension(300, 20);
  }
  
  public static Dimension smallComboBoxSize() {
  	return new Dimension(100, 20);
  }

  public static Dimension mediumComboBoxSize() {
  	return new Dimension(250, 20);
  }

  public static Dimension largeComboBoxSize() {
  	return new Dimension(350, 20);
  }
    
  /**
   * List sizes differ in height as well as width: the large list is wider than the medium ones but
   * shorter, 50 against 65 or 70.
   */
  public static Dimension mediumListSize() {
  	return new Dimension(250, 65);
  }
  
  public static Dimension mediumListDeeperSize() {
  	return new Dimension(250, 70);
  }
  
  public static Dimension largeListSize() {
  	return new Dimension(350, 50);
  }
    
  /**
   * Returned as a plain width rather than a Dimension.
   */
  public static int groupBoxWidth() {
  	return 370;
  }
  
    
}
