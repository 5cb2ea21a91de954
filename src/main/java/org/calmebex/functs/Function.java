package org.calmebex.functs;

import java.util.HashMap;

import org.calmebex.eval.EvaluateBase;

/**
 * Root class of the functions and evaluators: the type of the values they work on (a class
 * name) and their configuration settings.
 *
 **/
public abstract class Function
    extends EvaluateBase {
    protected   String                  valueType;
    protected   HashMap <String, ?>     config;


    /**
     * Creates a function on double values with no settings.
     */
    public Function() {
        // With no value type given, the function works on Double values.
        this(Double.class.getName());
    }  //  to Function


    /**
     * Creates a function with the given value type and no settings.
     */
    public Function(String thisValueType) {
        this(thisValueType, new HashMap <String, Object> ());
    }  //  to Function


    /**
     * Creates a function with the given value type and settings.
     */
    public Function(String thisValueType, HashMap <String, ?> thisConfig) {
        valueType =thisValueType;
        // The settings map is kept as given, so changes made by the caller show here.
        config    =thisConfig;
    }  //  to Function

}  // to class Function
