package org.calmebex.eval.result;

import java.util.ArrayList;

/**
 * The evaluation result of bipartite Graph between a list of problems and
 * generated objects
 * 
 */
public abstract class MatchPair {

	/*
	 * the sum of all values associated with all pairs
	 */
	public double totalValue = 0;

	/*
	 * an array list of matched problem representations
	 */
	public ArrayList<Object> problems = new ArrayList<Object>();

	/*
	 * an array list of matched problemEval representations
	 */
	public ArrayList<Object> problemEvals = new ArrayList<Object>();


}// MatchPair
