package org.calmebex.functs.metric;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.calmebex.functs.MathStat;

/**
 * The Minkowski distance of order p between the numbers of two datasets, read in order (see
 * MathStat.toVector): the p-th root of the summed p-th powers of the absolute differences. The
 * solver gives a metric no order setting, so p is 3 (orders 1 and 2 are the city block and
 * Euclidean distances).
 *
 **/
public class MinkowskiDistance
    extends FunctionMetric {
    private static final double     ORDER =3.0;


    /**
     * Creates the metric for values of the given type.
     */
    public MinkowskiDistance(String thisValueType) {
        super(thisValueType);
    }  //  to MinkowskiDistance


    /**
     * Returns the distance as a Double value; throws if the datasets hold different counts of
     * numbers.
     */
    public MetricValue evaluate(MetricDataset dataset1, MetricDataset dataset2)
        throws Exception {
        double[][] vectors =MathStat.toVectors("Minkowski distance", dataset1, dataset2);
        double     sum     =0.0;


        for (int i=0; i<vectors[0].length; i++) {
            // The abs is needed because an odd order would give negative powers for negative
            // differences.
            sum +=Math.pow(Math.abs(vectors[0][i]-vectors[1][i]), ORDER);
        }  //  to for
        // For example, [0,0] against [1,2] sums 1+8=9, and the cube root is about 2.08. Empty
        // vectors give 0.
        return MetricValue.toValue("Minkowski Distance", Double.class.getName(), Math.pow(sum, 1.0/ORDER));
    }  //  to evaluate

}  // to class MinkowskiDistance
