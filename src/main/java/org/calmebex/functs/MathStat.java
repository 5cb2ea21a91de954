package org.calmebex.functs;

import java.util.ArrayList;
import java.util.Collection;

import org.calmebex.eval.EvaluateBase;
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
        // Unlike toVector, strings and booleans are rejected here.
        if (!(value instanceof Number)) {
            throw new Exception("Not a number: "+value);
        }  //  to if
        Number    number =(Number)value;
        // intValue truncates, so 2.7 gives 2. Math.abs of Integer.MIN_VALUE stays negative.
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
     * Returns the numbers a value holds, in order (see toValues): a string gives its number and a
     * boolean 1 or 0.
     */
    public static double[] toVector(Object value)
        throws Exception {
        ArrayList <Object>  values =toValues(value);
        double[]            vector =new double[values.size()];
        for (int i=0; i<vector.length; i++) {
            Object   next =values.get(i);
            if (next instanceof Number) {
                vector[i]=((Number)next).doubleValue();
            } else if (next instanceof Boolean) {
                vector[i]=((Boolean)next) ? 1.0 : 0.0;
            } else if (next instanceof String) {
                try {
                    // Trimmed before parsing, so " 4 " gives 4.0, "1e3" gives 1000.0 and "NaN"
                    // gives NaN.
                    vector[i]=Double.parseDouble(((String)next).trim());
                } catch (NumberFormatException ex) {
                    throw new Exception("Not a number: "+next);
                }
            } else {
                // Any other kind, for example a ReplySet, cannot be turned into a number.
                throw new Exception("No numeric value in a "+next.getClass().getName());
            }  //  to if
        }  //  to for
        return vector;
    }  //  to toVector


    /**
     * Returns the numbers of two datasets (see toVector); throws, naming the metric, if they hold
     * different counts of numbers.
     */
    public static double[][] toVectors(String metricName, Object value1, Object value2)
        throws Exception {
        double[]   vector1 =toVector(value1);
        double[]   vector2 =toVector(value2);
        // Counts are compared after flattening, so a single row holding a three-item array matches
        // three single rows.
        if (vector1.length!=vector2.length) {
            throw new Exception(metricName+" needs datasets of equal length, not "+vector1.length+" and "+vector2.length);
        }  //  to if
        return new double[][] {vector1, vector2};
    }  //  to toVectors


    /**
     * Returns the single values a value holds, in order: a dataset gives those of its rows, a
     * list or array those of its items, an element those of its child elements (or its text when
     * it has none); anything else is itself a value. Null gives none.
     */
    public static ArrayList <Object> toValues(Object value) {
        ArrayList <Object>  values =new ArrayList <Object> ();
        addValues(value, values);
        return values;
    }  //  to toValues


    private static void addValues(Object value, ArrayList <Object> values) {
        // A null contributes nothing, so a null row shortens the vector and shifts later
        // positions.
        if (value==null) {
            return;
        } else if (value instanceof MetricDataset) {
            for (MetricValue mv : ((MetricDataset)value).getData()) {
                addValues(mv.getValue(), values);
            }  //  to for
        } else if (value instanceof MetricValue) {
            addValues(((MetricValue)value).getValue(), values);
        } else if (value instanceof double[]) {
            for (double d : (double[])value) {
                values.add(d);
            }  //  to for
        } else if (value instanceof Object[]) {
            for (Object o : (Object[])value) {
                addValues(o, values);
            }  //  to for
        } else if (value instanceof Collection) {
            for (Object o : (Collection <?>)value) {
                addValues(o, values);
            }  //  to for
        } else if (value instanceof Element) {
            Element   elem =(Element)value;
            if (elem.hasChildren()) {
                for (Element child : elem.getElementChildren()) {
                    addValues(child, values);
                }  //  to for
            } else {
                // A leaf element's text stays a string; toVector parses it later.
                values.add(elem.getText());
            }  //  to if
        } else {
            values.add(value);
        }  //  to if
    }  //  to addValues


    /**
     * Returns the texts of the values a value holds (see toValues), each written as the given
     * type (a class name) writes it.
     */
    public static ArrayList <String> toTexts(String valueType, Object value) {
        ArrayList <String>  texts =new ArrayList <String> ();
        for (Object next : toValues(value)) {
            texts.add(EvaluateBase.valueToString(valueType, next));
        }  //  to for
        return texts;
    }  //  to toTexts


    /**
     * Returns the text of a value: the texts of the values it holds (see toTexts), joined by
     * single spaces.
     */
    public static String toText(String valueType, Object value) {
        // Rows 1 and 2 read as Double give "1.0 2.0". No values give "".
        return String.join(" ", toTexts(valueType, value));
    }  //  to toText

}  // to class MathStat
