package org.calmebex.functs.metric;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.calmebex.functs.MathStat;

/**
 * The Kullback-Leibler divergence D(P||Q) of the first dataset's value distribution P from the
 * second's, Q. Each dataset's numbers, read in order (see MathStat.toVector), are scaled to sum to 1, giving
 * P and Q; the divergence is the sum of p*ln(p/q) over the positions where p is above 0. It is
 * infinite where q is 0 and p is not, and not symmetric.
 *
 **/
public class KullbackLeiblerDivergence
    extends FunctionMetric {


    /**
     * Creates the metric for values of the given type.
     */
    public KullbackLeiblerDivergence(String thisValueType) {
        super(thisValueType);
    }  //  to KullbackLeiblerDivergence


    /**
     * Returns the divergence (in nats) as a Double value; throws if the datasets hold different
     * counts of numbers, a negative number, or no number above 0.
     */
    public MetricValue evaluate(MetricDataset dataset1, MetricDataset dataset2)
        throws Exception {
        double[][] vectors    =MathStat.toVectors("Kullback-Leibler divergence", dataset1, dataset2);
        double[]   sums       =new double[2];
        double     divergence =0.0;


        for (int v=0; v<2; v++) {
            for (double d : vectors[v]) {
                // Values are checked before scaling, because a negative value is no probability
                // and could cancel others in the sum.
                if (d<0) {
                    throw new Exception("Kullback-Leibler divergence needs values of 0 or more, not "+d);
                }  //  to if
                sums[v] +=d;
            }  //  to for
            // A zero sum would make the divisions below divide by zero.
            if (sums[v]==0) {
                throw new Exception("Kullback-Leibler divergence needs a value above 0 in each dataset");
            }  //  to if
        }  //  to for
        // For example, [1,1] and [1,3] give P=[.5,.5] and Q=[.25,.75], so D = .5 ln 2 + .5
        // ln(2/3), about 0.144 nats.
        for (int i=0; i<vectors[0].length; i++) {
            double   p =vectors[0][i]/sums[0];
            double   q =vectors[1][i]/sums[1];
            // Terms with p=0 count 0. Skipping them avoids 0*ln(0), which is NaN.
            if (p>0) {
                // One such term makes the whole sum infinite.
                divergence +=(q==0) ? Double.POSITIVE_INFINITY : p*Math.log(p/q);
            }  //  to if
        }  //  to for
        return MetricValue.toValue("Kullback-Leibler Divergence", Double.class.getName(), divergence);
    }  //  to evaluate

}  // to class KullbackLeiblerDivergence
