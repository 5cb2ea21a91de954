package org.calmebex.functs.metric;

import java.util.ArrayList;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.calmebex.functs.MathStat;

/**
 * The Hamming distance between two datasets: the count of positions at which they differ. When
 * all their values are numbers, the positions are those of the numbers, read in order (see
 * MathStat.toValues); otherwise those of the characters of their texts (see MathStat.toText).
 *
 **/
public class HammingDistance
    extends FunctionMetric {


    /**
     * Creates the metric for values of the given type.
     */
    public HammingDistance(String thisValueType) {
        super(thisValueType);
    }  //  to HammingDistance


    /**
     * Returns the count of differing positions as a Double value; throws if the datasets hold
     * different counts of numbers, or texts of different lengths.
     */
    public MetricValue evaluate(MetricDataset dataset1, MetricDataset dataset2)
        throws Exception {
        ArrayList <Object>  values =MathStat.toValues(dataset1);
        int                 count  =0;


        // Both datasets are pooled, so the numeric path is taken only if every value in both is a
        // Number. A single string such as "1" sends both to the text path.
        values.addAll(MathStat.toValues(dataset2));
        if (values.stream().allMatch(v -> v instanceof Number)) {
            // Flattens the datasets again and throws when the counts differ.
            double[][]   vectors =MathStat.toVectors("Hamming distance", dataset1, dataset2);
            for (int i=0; i<vectors[0].length; i++) {
                // Exact comparison: 0.1+0.2 and 0.3 differ, 0.0 and -0.0 match, and NaN always
                // counts as differing.
                if (vectors[0][i]!=vectors[1][i]) {
                    count++;
                }  //  to if
            }  //  to for
        } else {
            // Numbers in mixed data are written in the value type, so 1 under Double becomes "1.0"
            // and texts may change length.
            String   text1 =MathStat.toText(valueType, dataset1);
            String   text2 =MathStat.toText(valueType, dataset2);
            if (text1.length()!=text2.length()) {
                throw new Exception("Hamming distance needs texts of equal length, not "+text1.length()+" and "+text2.length());
            }  //  to if
            for (int i=0; i<text1.length(); i++) {
                if (text1.charAt(i)!=text2.charAt(i)) {
                    count++;
                }  //  to if
            }  //  to for
        }  //  to if
        return MetricValue.toValue("Hamming Distance", Double.class.getName(), (double)count);
    }  //  to evaluate

}  // to class HammingDistance
