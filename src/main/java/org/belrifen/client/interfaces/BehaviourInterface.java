package org.belrifen.client.interfaces;

import java.awt.Component;
import java.util.HashMap;

import org.calmebex.model.FactoryInfo;
import org.calvelin.service.spec.BehaviourScript;

/**
 * The behaviour (autonomous testing) module as seen by the configuration manager and the
 * linker window.
 */
public interface BehaviourInterface {

    /** @return the current behaviour script */
    public BehaviourScript getScript();

    /** Sets the data set types that can be selected. */
    public void setDatasetTypes(HashMap dataTypeInfo);

    /** Adds a behaviour class that services can run. */
    public void addBehaviourClass(String className, FactoryInfo factoryInfo);

    /** Adds an evaluation class. */
    public void addEvaluateClass(String className, FactoryInfo factoryInfo);

    /** Adds a data generator class. */
    public void addDataGeneratorClass(String className, FactoryInfo factoryInfo);

    /** Receives the values entered in the linker window. */
    public void setLinkerInfo(String linkService, float linkThreshold, float monitorThreshold,
            int linkNumber, int monitorNumber, int possibleNumber, float linkIncrement,
            float linkWeightDec, String linkMethod, String functionActivate, HashMap functionConfig);

    /** Shows a message dialog. */
    public void dialogMessage(Component comp, Object message, String title, int type);
}
