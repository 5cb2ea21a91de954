package org.calvelin.util;

import org.calmebex.util.AiHeuristicConst;

/**
 * The heuristic names and factory keys of the framework: those of AiHeuristicConst.
 */
public class HeuristicConst extends AiHeuristicConst {
}
