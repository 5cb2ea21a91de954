package org.calmebex.functs.metric;

import java.util.ArrayList;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.calmebex.functs.MathStat;

/**
 * The index similarity of two datasets: the share of positions holding the same value, values
 * read in order and equal when their texts are (see MathStat.toTexts). The positions are those
 * of the longer dataset, so a value with no partner counts as a mismatch; two empty datasets are
 * alike (1). A similarity: higher is better.
 *
 **/
public class IndexSimilarity
    extends FunctionMetric {


    /**
     * Creates the metric for values of the given type.
     */
    public IndexSimilarity(String thisValueType) {
        super(thisValueType);
    }  //  to IndexSimilarity


    /**
     * Returns the similarity (0 to 1) as a Double value.
     */
    public MetricValue evaluate(MetricDataset dataset1, MetricDataset dataset2)
        throws Exception {
        ArrayList <String>  texts1    =MathStat.toTexts(valueType, dataset1);
        ArrayList <String>  texts2    =MathStat.toTexts(valueType, dataset2);
        // The longer length is the denominator, so values past the end of the shorter dataset
        // count as mismatches. For example, ["a","b","c"] against ["a","x"] gives 1 of 3.
        int                 positions =Math.max(texts1.size(), texts2.size());
        int                 same      =0;


        // Only positions both datasets have can match, and the bound keeps get(i) inside the
        // shorter list.
        for (int i=0; i<Math.min(texts1.size(), texts2.size()); i++) {
            if (texts1.get(i).equals(texts2.get(i))) {
                same++;
            }  //  to if
        }  //  to for
        // The positions count is 0 only when both datasets are empty; they then count as alike and
        // no division by zero happens.
        double   similarity =(positions==0) ? 1.0 : (double)same/positions;
        return MetricValue.toValue("Index Similarity", Double.class.getName(), similarity);
    }  //  to evaluate


    /**
     * A similarity: the higher score is better.
     */
    protected boolean higherIsBetter() {
        return true;
    }  //  to higherIsBetter

}  // to class IndexSimilarity
