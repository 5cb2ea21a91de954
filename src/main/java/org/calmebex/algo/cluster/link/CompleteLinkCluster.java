package org.calmebex.algo.cluster.link;

import java.util.ArrayList;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.calmebex.functs.MathStat;

/**
 * Hierarchical clustering step with complete linkage: as SingleLinkCluster, but the linkage
 * distance between two clusters is the one of their farthest (worst) pair of rows.
 *
 **/
public class CompleteLinkCluster
    extends SingleLinkCluster {


    /**
     * Creates the evaluator for values of the given type and the given metric.
     */
    public CompleteLinkCluster(String thisValueType, FunctionMetric thisEvalMetric)
        throws Exception {
        super(thisValueType, thisEvalMetric);
    }  //  to CompleteLinkCluster


    /**
     * Returns the worst distance, by the evaluation metric, between any row of the evaluator's
     * dataset and any row of the given one; its pair of rows goes into the best indexes.
     */
    protected Double linkDistance(MetricDataset datasetWith)
        throws Exception {
        Double                   worstDistance;
        Double                   nextDistance;
        ArrayList <MetricValue>  clusterList;
        ArrayList <MetricValue>  clusterList2;


        // Starting at null means the first pair is always taken.
        worstDistance =null;
        clusterList   =dataset.getData();
        clusterList2  =datasetWith.getData();
        for (int i=0; i<clusterList.size(); i++) {
            // Each row is turned into a dataset of its own so that the metric compares single
            // rows.
            MetricDataset   nextDataset  =clusterList.get(i).toDataset();

            for (int j=0; j<clusterList2.size(); j++) {
                MetricDataset   nextDataset2  =clusterList2.get(j).toDataset();
                // The absolute value is kept, so a negative metric result is compared by its size.
                nextDistance =(Double)MathStat.abs(Double.class.getName(), evalMetric.evaluate(nextDataset, nextDataset2).getValue());

                // Keep the pair that the metric rates worst
                if ( (worstDistance==null) ||
                     ( (nextDistance!=null) &&
                       (evalMetric.isBetter(Double.class.getName(), nextDistance, worstDistance)) ) ) {
                    // i indexes the evaluator's dataset and j indexes datasetWith.
                    bestIndexes =new int[] {i, j};
                    worstDistance =nextDistance;
                }  //  to if
            }  // to for
        }  // to for
        // If either dataset is empty, this is null and bestIndexes keeps its earlier value.
        return worstDistance;
    }  //  to linkDistance

}  // to class CompleteLinkCluster
