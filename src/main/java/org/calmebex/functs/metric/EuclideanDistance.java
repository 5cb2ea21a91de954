package org.calmebex.functs.metric;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.calmebex.functs.MathStat;

/**
 * The Euclidean distance between the numbers of two datasets, read in order (see
 * MathStat.toVector): the square root of the summed squared differences.
 *
 **/
public class EuclideanDistance
    extends FunctionMetric {


    /**
     * Creates the metric for values of the given type.
     */
    public EuclideanDistance(String thisValueType) {
        super(thisValueType);
    }  //  to EuclideanDistance


    /**
     * Returns the distance as a Double value; throws if the datasets hold different counts of
     * numbers.
     */
    public MetricValue evaluate(MetricDataset dataset1, MetricDataset dataset2)
        throws Exception {
        double[][] vectors =MathStat.toVectors("Euclidean distance", dataset1, dataset2);
        double     sum     =0.0;


        for (int i=0; i<vectors[0].length; i++) {
            double   diff =vectors[0][i]-vectors[1][i];
            // (1, 2) against (4, 6) sums 9 + 16 = 25, giving 5. Two empty datasets give 0.
            sum +=diff*diff;
        }  //  to for
        return MetricValue.toValue("Euclidean Distance", Double.class.getName(), Math.sqrt(sum));
    }  //  to evaluate

}  // to class EuclideanDistance
