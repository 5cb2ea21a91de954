package org.calmebex.functs;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;

/**
 * Root class of the metrics that score how far apart (or alike) two datasets are.
 *
 **/
public abstract class FunctionMetric
    extends Function {


    /**
     * Creates a metric on values of the given type.
     */
    public FunctionMetric(String thisValueType) {
        super(thisValueType);
    }  //  to FunctionMetric


    /**
     * Returns the score between the two datasets, as a value whose getValue is the score.
     */
    public abstract MetricValue evaluate(MetricDataset dataset1, MetricDataset dataset2)
        throws Exception;


    /**
     * True if the candidate score beats the current one: a lower score for a distance, a higher
     * one for a similarity (see higherIsBetter). A null candidate never beats, and anything beats
     * a null current score.
     */
    public boolean isBetter(String thisValueType, Object current, Object candidate)
        throws Exception {
        if (candidate==null) {
            return false;
        }  //  to if
        if (current==null) {
            return true;
        }  //  to if
        // For a distance, a current score of 2.0 and a candidate of 1.5 give diff -0.5, so the
        // candidate is better. Equal scores are never better.
        double   diff =toDouble(thisValueType, candidate)-toDouble(thisValueType, current);
        return higherIsBetter() ? diff>0 : diff<0;
    }  //  to isBetter


    /**
     * True if the metric is a similarity, where a higher score is better; false for a distance.
     */
    protected boolean higherIsBetter() {
        // The default is a distance; a similarity overrides this to return true.
        return false;
    }  //  to higherIsBetter


    private double toDouble(String thisValueType, Object value)
        throws Exception {
        if (value instanceof Number) {
            return ((Number)value).doubleValue();
        }  //  to if
        // A non-number is parsed from its text. " 3 " read as Double becomes 3.0, and true read as
        // a numeric type becomes 1.0. Text that does not parse throws NumberFormatException.
        return Double.parseDouble(valueToString(thisValueType, value));
    }  //  to toDouble

}  // to class FunctionMetric
