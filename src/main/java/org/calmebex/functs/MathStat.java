package org.calmebex.functs;

import java.util.ArrayList;
import java.util.Collection;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.melrafen.abs.Element;

/**
 * Numeric helpers shared by the functions.
 *
 **/
public class MathStat {

    /**
     * Returns the absolute value of the given number, in the given type (a class name: Double,
     * Float, Integer or Long). Null gives null.
     */
    public static Object abs(String valueType, Object value)
        throws Exception {
        if (value==null) {
            return null;
        }  //  to if
        if (!(value instanceof Number)) {
            throw new Exception("Not a number: "+value);
        }  //  to if
        Number    number =(Number)value;
        if (Integer.class.getName().equals(valueType)) {
            return Math.abs(number.intValue());
        } else if (Long.class.getName().equals(valueType)) {
            return Math.abs(number.longValue());
        } else if (Float.class.getName().equals(valueType)) {
            return Math.abs(number.floatValue());
        }  //  to if
        return Math.abs(number.doubleValue());
    }  //  to abs


    /**
     * Returns the numbers a value holds, in order: a dataset gives those of its rows, a list or
     * array those of its items, an element those of its child elements (or its text when it has
     * none), a string its number and a boolean 1 or 0. Null gives none.
     */
    public static double[] toVector(Object value)
        throws Exception {
        ArrayList <Double>  numbers =new ArrayList <Double> ();
        addNumbers(value, numbers);
        double[]            vector  =new double[numbers.size()];
        for (int i=0; i<vector.length; i++) {
            vector[i]=numbers.get(i);
        }  //  to for
        return vector;
    }  //  to toVector


    private static void addNumbers(Object value, ArrayList <Double> numbers)
        throws Exception {
        if (value==null) {
            return;
        } else if (value instanceof MetricDataset) {
            for (MetricValue mv : ((MetricDataset)value).getData()) {
                addNumbers(mv.getValue(), numbers);
            }  //  to for
        } else if (value instanceof MetricValue) {
            addNumbers(((MetricValue)value).getValue(), numbers);
        } else if (value instanceof Number) {
            numbers.add(((Number)value).doubleValue());
        } else if (value instanceof Boolean) {
            numbers.add(((Boolean)value) ? 1.0 : 0.0);
        } else if (value instanceof double[]) {
            for (double d : (double[])value) {
                numbers.add(d);
            }  //  to for
        } else if (value instanceof Object[]) {
            for (Object o : (Object[])value) {
                addNumbers(o, numbers);
            }  //  to for
        } else if (value instanceof Collection) {
            for (Object o : (Collection <?>)value) {
                addNumbers(o, numbers);
            }  //  to for
        } else if (value instanceof Element) {
            Element   elem =(Element)value;
            if (elem.hasChildren()) {
                for (Element child : elem.getElementChildren()) {
                    addNumbers(child, numbers);
                }  //  to for
            } else {
                addNumbers(elem.getText(), numbers);
            }  //  to if
        } else if (value instanceof String) {
            try {
                numbers.add(Double.parseDouble(((String)value).trim()));
            } catch (NumberFormatException ex) {
                throw new Exception("Not a number: "+value);
            }
        } else {
            throw new Exception("No numeric value in a "+value.getClass().getName());
        }  //  to if
    }  //  to addNumbers

}  // to class MathStat
