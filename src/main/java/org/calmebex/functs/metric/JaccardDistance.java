package org.calmebex.functs.metric;

import java.util.HashSet;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.calmebex.functs.MathStat;

/**
 * The Jaccard distance between the sets of values of two datasets, values being equal when their
 * texts are (see MathStat.toTexts): one less the count of shared values over the count of all the
 * values of the two sets. Two empty sets are at distance 0.
 *
 **/
public class JaccardDistance
    extends FunctionMetric {


    /**
     * Creates the metric for values of the given type.
     */
    public JaccardDistance(String thisValueType) {
        super(thisValueType);
    }  //  to JaccardDistance


    /**
     * Returns the distance (0 to 1) as a Double value.
     */
    public MetricValue evaluate(MetricDataset dataset1, MetricDataset dataset2)
        throws Exception {
        // Duplicates collapse, so only which texts occur matters, not how often.
        HashSet <String>    set1  =new HashSet <String> (MathStat.toTexts(valueType, dataset1));
        HashSet <String>    set2  =new HashSet <String> (MathStat.toTexts(valueType, dataset2));
        // The union is copied from set1 before retainAll below turns set1 into the intersection;
        // doing the retain first would lose values.
        HashSet <String>    union =new HashSet <String> (set1);


        union.addAll(set2);
        set1.retainAll(set2);
        // For example, {a,b,c} and {b,c,d} share 2 of 4, giving 0.5. The union is empty only when
        // both sets are.
        double   distance =union.isEmpty() ? 0.0 : 1.0-(double)set1.size()/union.size();
        return MetricValue.toValue("Jaccard Distance", Double.class.getName(), distance);
    }  //  to evaluate

}  // to class JaccardDistance
