package org.calmebex.functs.metric;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.calmebex.functs.MathStat;

/**
 * The Levenshtein distance between the texts of two datasets (see MathStat.toText, so numbers
 * are compared as written): the fewest single character inserts, deletes and replacements that
 * turn one text into the other.
 *
 **/
public class LevenshteinDistance
    extends FunctionMetric {


    /**
     * Creates the metric for values of the given type.
     */
    public LevenshteinDistance(String thisValueType) {
        super(thisValueType);
    }  //  to LevenshteinDistance


    /**
     * Returns the count of edits as a Double value.
     */
    public MetricValue evaluate(MetricDataset dataset1, MetricDataset dataset2)
        throws Exception {
        String     text1 =MathStat.toText(valueType, dataset1);
        String     text2 =MathStat.toText(valueType, dataset2);
        // Two rows of the table are kept, not all of them, so memory grows with text2 only.
        int[]      last  =new int[text2.length()+1];
        int[]      next  =new int[text2.length()+1];


        // last holds the distances from the first i-1 characters of text1 to each start of text2
        for (int j=0; j<=text2.length(); j++) {
            // Reaching the first j characters of text2 from an empty start takes j inserts.
            last[j]=j;
        }  //  to for
        for (int i=1; i<=text1.length(); i++) {
            // Reaching an empty text2 from the first i characters of text1 takes i deletes.
            next[0]=i;
            for (int j=1; j<=text2.length(); j++) {
                int   cost =(text1.charAt(i-1)==text2.charAt(j-1)) ? 0 : 1;
                // The diagonal keeps or replaces a character, last[j] deletes one, and next[j-1]
                // inserts one.
                next[j]=Math.min(last[j-1]+cost, Math.min(last[j], next[j-1])+1);
            }  //  to for
            // After the swap last holds the finished row. When text1 is empty it is still row 0,
            // giving text2's length. "kitten" to "sitting" gives 3.
            int[]   swap =last;
            last =next;
            next =swap;
        }  //  to for
        return MetricValue.toValue("Levenshtein Distance", Double.class.getName(), (double)last[text2.length()]);
    }  //  to evaluate

}  // to class LevenshteinDistance
