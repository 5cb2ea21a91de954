package org.calmebex.algo;

import java.util.ArrayList;
import java.util.HashMap;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.calmebex.functs.MathStat;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;

/**
 * Root class supporting variables for configuring compare datasets for matching
 * datasets using a given evaluator.
 *
 **/
public abstract class AlgorithmCompareList
    extends AlgorithmCompare {
        // Logger properties
        private static final Logger   logger =LoggerHandler.getLogger(AlgorithmCompareList.class.getName());
        static {
            logger.setDebug(false);
        }

    // Evaluator variables
    protected   int                 bestCluster;
    /**
     * Null until distance finds a pair; holds {row in dataset, row in datasetWith}.
     */
    protected   int[]               bestIndexes;
    protected   MetricDataset       dataset;

        
    // Default constructor
    public AlgorithmCompareList()
        throws Exception {
    }  //  to AlgorithmCompareList


    // Constructor for a value type
    public AlgorithmCompareList(String thisValueType)
        throws Exception {
        super(thisValueType);
    }  //  to AlgorithmCompareList


    // Constructor for a value type and a configuration
    public AlgorithmCompareList(String thisValueType, HashMap <String, ?> thisConfig)
        throws Exception {
        super(thisValueType, thisConfig);
    }  //  to AlgorithmCompareList


    // Constructor for a value type, a configuration and an evaluation metric
    public AlgorithmCompareList(String thisValueType, HashMap <String, ?> thisConfig,
                                FunctionMetric thisEvalMetric)
        throws Exception {
        super(thisValueType, thisConfig);
        // Set after the super constructor, whose initialise call clears evalMetric.
        evalMetric=thisEvalMetric;
    }  //  to AlgorithmCompareList


    // Initialisation of the evaluator
    protected void initialise()
        throws Exception {
        // Runs from the AlgorithmCompare constructor; super.initialise calls the overridden
        // resetValues again, so the reset happens twice.
        resetValues();

        // Initialise the parent compare evaluator
        super.initialise();
        

        // Initialise the dataset to be matched with
        dataset =null;

    }  //  to initialise



    /**
     * Resets the heuristic values between evaluations on similar datasets.
     */
    public void resetValues() {
        super.resetValues();
        bestCluster =-1;
        bestIndexes =null;
    }  //  to resetValues


    /**
     * Returns the best distance, by the evaluation metric, between any row of
     * the dataset contained within the evaluator and any row of the given dataset.
     *
     * @param datasetWith   the dataset to calculate the distances to
     */
    protected Double distance(MetricDataset datasetWith)
        throws Exception {
        Double              maxDistance;
        Double              nextDistance;
        ArrayList <MetricValue>  clusterList;
        ArrayList <MetricValue>  clusterList2;


        try {
            // Calculate the distances from this dataset to the other dataset
            maxDistance   =null;
            clusterList   =dataset.getData();
            clusterList2  =datasetWith.getData();
            // Needs setDataset called beforehand; dataset is null after initialise.
            for (int i=0; i<clusterList.size(); i++) {
                MetricDataset   nextDataset  =clusterList.get(i).toDataset();
    
                for (int j=0; j<clusterList2.size(); j++) {
                    MetricDataset   nextDataset2  =clusterList2.get(j).toDataset();
                    // Compares absolute values of the metric, so a negative score counts by its
                    // size.
                    nextDistance =(Double)MathStat.abs(Double.class.getName(), evalMetric.evaluate(nextDataset, nextDataset2).getValue());

                    // Check if this is the best distance so far
                    if ( (maxDistance==null) ||
                         ( (nextDistance!=null) &&
                           (evalMetric.isBetter(Double.class.getName(), maxDistance, nextDistance)) ) ) {
                        bestIndexes =new int[2];
                        bestIndexes[0]=i;
                        bestIndexes[1]=j;
                        maxDistance =nextDistance;
                    }  //  to if
                }  // to for
            }  // to for

            // Return the best distance between the different clusters
            return maxDistance;
        } catch (Exception ex) {
            // The caught exception is passed to the handler, and whatever it returns is thrown.
            throw ExceptionHandler.handleException
                (logger, "Error", "distance", null, ex);
        }
    }  //  to distance


    /**
     * Changes the dataset to evaluate for the given dataset.
     */
    public void setDataset(MetricDataset thisDataset) {
        dataset =thisDataset;
    }  //  to setDataset


    /**
     * Returns the dataset for evaluation.
     */
    public MetricDataset getDataset() {
        return dataset;
    }  //  to getDataset


    /**
     * Returns the cluster index associated with the best evaluation since the
     * last reset.
     */
    public int getBestCluster() {
        return bestCluster;
    }  //  to getBestCluster


    /**
     * Returns the indexes associated with the best evaluation since the last
     * reset.
     */
    public int[] getBestIndexes() {
        return bestIndexes;
    }  //  to getBestIndexes

}  // to class AlgorithmCompareList
