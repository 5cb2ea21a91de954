package org.calmebex.def;

/**
 * Definition of a mathematical comparison that an evaluator (e.g. NearestNeighbour, under the
 * "Math Evaluator" configuration entry) can be given.
 */
public interface EvaluateMathDef {

}// EvaluateMathDef
