package org.belrifen.client.interfaces;

import java.util.HashMap;

import org.calmebex.model.FactoryInfo;

/**
 * The problem solver module as seen by the configuration manager and the linker window.
 */
public interface ProblemSolverInterface {

    /** Sets up the components of the AI frameworks. */
    public void aiComponents();

    /** Sets the data set types that can be selected. */
    public void setDatasetTypes(HashMap dataTypeInfo);

    /** Adds a behaviour class that services can run. */
    public void addBehaviourClass(String className, FactoryInfo factoryInfo);

    /** Adds a solver or heuristic class of the given factory type. */
    public void addSolverClass(String solverType, FactoryInfo factoryInfo);

    /** Receives the values entered in the linker window. */
    public void setLinkerInfo(String linkService, float linkThreshold, float monitorThreshold,
            int linkNumber, int monitorNumber, int possibleNumber, float linkIncrement,
            float linkWeightDec, String linkMethod, String functionActivate, HashMap functionConfig);
}
