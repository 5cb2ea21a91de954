package org.calmebex.algo.cluster.link;

import java.util.ArrayList;
import java.util.HashMap;

import org.calmebex.algo.AlgorithmCompareList;
import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;

/**
 * Hierarchical (agglomerative) clustering step with single linkage: the rows of the dataset set
 * on the evaluator form one cluster, each dataset of a list forms another, and the cluster that
 * would be merged first with the evaluator's one is the one at the best linkage distance. With
 * single linkage that distance is the one of the closest pair of rows.
 *
 **/
public class SingleLinkCluster
    extends AlgorithmCompareList {
        // Logger properties
        private static final Logger   logger =LoggerHandler.getLogger(SingleLinkCluster.class.getName());
        static {
            logger.setDebug(false);
        }


    /**
     * Creates the evaluator for values of the given type and the given metric.
     */
    public SingleLinkCluster(String thisValueType, FunctionMetric thisEvalMetric)
        throws Exception {
        super(thisValueType, new HashMap <String, Object> (), thisEvalMetric);
    }  //  to SingleLinkCluster


    /**
     * Returns the index (as an Integer value) of the dataset in the given list, whose rows are
     * datasets, that links best with the evaluator's dataset, or -1 for an empty list. The
     * linkage distance of that dataset becomes the best evaluation, its index the best cluster
     * and its linking pair of rows the best indexes.
     */
    public MetricValue evaluate(MetricDataset datasets)
        throws Exception {
        ArrayList <MetricValue>  clusterList;
        Double                   bestDistance;
        Double                   nextDistance;
        int[]                    bestPair;


        // The evaluator's own cluster has to be set before any list can be linked to it.
        if (dataset==null) {
            throw ExceptionHandler.handleException
                (logger, "Error", "evaluate", null, new Exception("No dataset to link with; call setDataset first"));
        }  //  to if
        resetValues();
        bestDistance =null;
        bestPair     =null;
        clusterList  =datasets.getData();
        for (int i=0; i<clusterList.size(); i++) {
            nextDistance =linkDistance(clusterList.get(i).toDataset());
            // A null linkage distance never wins. A tie keeps the earlier cluster, because
            // isBetter needs a strict improvement.
            if ( (nextDistance!=null) &&
                 ( (bestDistance==null) ||
                   (evalMetric.isBetter(Double.class.getName(), bestDistance, nextDistance)) ) ) {
                bestDistance =nextDistance;
                bestCluster  =i;
                // Saved at once, since each later linkDistance call may change bestIndexes. The
                // saved pair is written back after the loop, so it belongs to the winning cluster.
                bestPair     =bestIndexes;
            }  //  to if
        }  //  to for
        // With an empty list, or only null distances, the best evaluation and the best pair stay
        // null.
        bestEval    =bestDistance;
        bestIndexes =bestPair;
        // The reply is named after the list, and its value is the winning row index.
        return MetricValue.toValue(datasets.getName(), Integer.class.getName(), Integer.valueOf(bestCluster));
    }  //  to evaluate


    /**
     * Returns the linkage distance between the evaluator's dataset and the given one: here the
     * best distance between any two of their rows.
     */
    protected Double linkDistance(MetricDataset datasetWith)
        throws Exception {
        return distance(datasetWith);
    }  //  to linkDistance

}  // to class SingleLinkCluster
