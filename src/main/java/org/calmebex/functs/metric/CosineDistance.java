package org.calmebex.functs.metric;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.calmebex.functs.MathStat;

/**
 * The cosine distance between the numbers of two datasets, read in order (see
 * MathStat.toVector): one less the cosine of the angle between the two vectors. A zero vector
 * has no direction: it is at distance 0 from another zero vector and 1 from any other.
 *
 **/
public class CosineDistance
    extends FunctionMetric {


    /**
     * Creates the metric for values of the given type.
     */
    public CosineDistance(String thisValueType) {
        super(thisValueType);
    }  //  to CosineDistance


    /**
     * Returns the distance (0 to 2) as a Double value; throws if the datasets hold different
     * counts of numbers.
     */
    public MetricValue evaluate(MetricDataset dataset1, MetricDataset dataset2)
        throws Exception {
        double[][] vectors =MathStat.toVectors("Cosine distance", dataset1, dataset2);
        double     dot     =0.0;
        double     norm1   =0.0;
        double     norm2   =0.0;
        double     distance;


        for (int i=0; i<vectors[0].length; i++) {
            dot   +=vectors[0][i]*vectors[1][i];
            norm1 +=vectors[0][i]*vectors[0][i];
            norm2 +=vectors[1][i]*vectors[1][i];
        }  //  to for
        // A zero vector would divide by zero and give NaN, so this case is decided directly.
        if (norm1==0 || norm2==0) {
            // The norms can be equal here only when both are zero.
            distance =(norm1==norm2) ? 0.0 : 1.0;
        } else {
            // (1, 0) against (0, 1) gives 1, and (1, 0) against (-1, 0) gives 2. Rounding can
            // leave a tiny value below 0 for parallel vectors.
            distance =1.0-dot/Math.sqrt(norm1*norm2);
        }  //  to if
        return MetricValue.toValue("Cosine Distance", Double.class.getName(), distance);
    }  //  to evaluate

}  // to class CosineDistance
