package org.calvelin.ai_solver.central;

/**
 * Names of the self organising map (Som_NN) script variables and of the values they take.
 */
public class SomConst {

	/** How the learning rate and radius change over the epochs. */
	public static final String LEARNFRAMEWORK = "Learn_Framework";
	/** Layout of the map: rectangular or hexagonal neighbours. */
	public static final String TOPOLOGY = "Topology";
	/**
	 * The map has rows times columns units, so the usual 2 and 2 in SolverSpecs give 4 units.
	 */
	public static final String TOPOLOGYROW = "Topology_Rows";
	public static final String TOPOLOGYCOL = "Topology_Columns";
	/** Initial neighbourhood radius, in map cells. */
	public static final String TOPOLOGYRADIUS = "Topology_Radius";
	/**
	 * Takes the GAUSSIAN or BUBBLE value below.
	 */
	public static final String NEIGHBOURHOODFUNCION = "Neighbourhood_Function";
	/** Function applied to each weight change. */
	public static final String ACTIVATIONFUNCION = "Activation_Function";
	/** Weights of each map unit: 0 takes the length of the data vectors. */
	public static final String WEIGHTSNUMBER = "Weights_Number";

	/**
	 * The values the variables above take. They are matched as written, spaces and case included.
	 */
	public static final String LINEARDECAY = "Linear Decay";
	public static final String EXPONENTIALDECAY = "Exponential Decay";
	public static final String CONSTANT = "Constant";
	public static final String RECTANGULAR = "Rectangular";
	public static final String HEXAGONAL = "Hexagonal";
	public static final String GAUSSIAN = "Gaussian";
	public static final String BUBBLE = "Bubble";

}// SomConst
