package org.calmebex.functs.metric;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.calmebex.functs.MathStat;

/**
 * The city block (Manhattan) distance between the numbers of two datasets, read in order (see
 * MathStat.toVector): the summed absolute differences.
 *
 **/
public class CityBlockDistance
    extends FunctionMetric {


    /**
     * Creates the metric for values of the given type.
     */
    public CityBlockDistance(String thisValueType) {
        super(thisValueType);
    }  //  to CityBlockDistance


    /**
     * Returns the distance as a Double value; throws if the datasets hold different counts of
     * numbers.
     */
    public MetricValue evaluate(MetricDataset dataset1, MetricDataset dataset2)
        throws Exception {
        // The metric's name appears in the error thrown for unequal counts.
        double[][] vectors =MathStat.toVectors("City block distance", dataset1, dataset2);
        double     sum     =0.0;


        for (int i=0; i<vectors[0].length; i++) {
            // For example, (1, 2) against (4, 0) gives 3 + 2 = 5. Two empty datasets are at
            // distance 0.
            sum +=Math.abs(vectors[0][i]-vectors[1][i]);
        }  //  to for
        return MetricValue.toValue("City Block Distance", Double.class.getName(), sum);
    }  //  to evaluate

}  // to class CityBlockDistance
