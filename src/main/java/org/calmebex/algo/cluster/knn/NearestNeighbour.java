package org.calmebex.algo.cluster.knn;

import java.util.ArrayList;
import java.util.HashMap;

import org.calmebex.algo.AlgorithmCompare;
import org.calmebex.data.Dataset;
import org.calmebex.def.EvaluateMathDef;
import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.eval.metric.ReplySet;
import org.calmebex.functs.FunctionMetric;
import org.calmebex.util.AiTypeConst;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;

/**
 * Class supporting the clustering of the data observation using k-nearest
 * neighbour (KNN)
 *
 **/
public class NearestNeighbour
    extends AlgorithmCompare {
        // Logger properties
        private static final Logger   logger =LoggerHandler.getLogger(NearestNeighbour.class.getName());
        static {
            logger.setDebug(false);
        }
    
    protected   int                ksize;
    protected   EvaluateMathDef    mathCompare;
    protected   ArrayList <MetricValue>  dataRows;


    /**
     * Creates an evaluator with the given type and settings.
     */
    public NearestNeighbour(String thisValueType, HashMap <String, ?> thisConfig)
        throws Exception  {
        super(thisValueType, thisConfig);

        // Runs after the super constructor, so initialise has already read config. Needs a "Data"
        // entry that is a Dataset.
        Dataset ds       =(Dataset) config.get("Data");
        categories       =ds.getCategories();
    }  //  to NearestNeighbour


    protected void initialise()
        throws Exception {
        Object          evalType;
        
        // Initialise the parent compare evaluator
        super.initialise();

        // Number of nearest neighbours (k)
        ksize =(Integer)config.get("knn");

        // Pull out the configuration parameters
        evalType =config.get("Evaluator");
        // Entries of the wrong type are ignored, leaving evalMetric or mathCompare as they were.
        if (evalType instanceof FunctionMetric) {
            evalMetric =(FunctionMetric)evalType;
        }  // to if
        evalType =config.get("Math Evaluator");
        if (evalType instanceof EvaluateMathDef) {
            mathCompare =(EvaluateMathDef)evalType;
        }  // to if
        
    }  //  to initialise


    /**
     * Returns the clusters of nearest neighbours for each row of the given
     * dataset, which becomes the set of rows to compare with.
     */
    public ReplySet evaluate(MetricDataset dataset)
        throws Exception {
        ArrayList <Neighbour>                   closest;
        ArrayList <Integer>                     dpn;
        HashMap   <String, ArrayList <Integer>> clusters;
       

        clusters =new HashMap <String, ArrayList <Integer>> ();
        // Replaces dataRows; test and predict then search these rows.
        dataRows =checkData(dataset);
        for (int i=0; i<dataRows.size(); i++) {
            MetricValue   mv =dataRows.get(i);
            // Passes i as the row to skip, so a row is not its own neighbour.
            closest =predict(i, MetricDataset.toDataset(AiTypeConst.DOUBLE, mv));
            dpn     =new ArrayList <Integer> ();
            for (Neighbour nbr : closest) {
                dpn.add(nbr.rowNumber);
            }  //  to for
            clusters.put(String.valueOf(i), dpn);
        }  // to for
        return ReplySet.toSet(toClusters(clusters));
    }  //  to evaluate


    /**
     * Returns the clusters of nearest neighbours, among the rows given to the
     * last evaluation, for each row of the given test dataset.
     */
    public ReplySet test(MetricDataset dataset)
        throws Exception {
        MetricValue                       mv;
        ArrayList <Neighbour>             closest;
        ArrayList <Integer>               dpn;
        ArrayList <MetricValue>           testDataRows;
        HashMap   <String, ArrayList <Integer>> clusters;

       
        clusters =new HashMap <String, ArrayList <Integer>> ();
        testDataRows =checkData(dataset);
        for (int i=0; i<testDataRows.size(); i++) {
            mv      =testDataRows.get(i);
            // A test row is not one of the training rows, so no training row is skipped.
            closest =predict(-1, MetricDataset.toDataset(AiTypeConst.DOUBLE, mv));
            dpn     =new ArrayList <Integer> ();
            for (Neighbour nbr : closest) {
                dpn.add(nbr.rowNumber);
            }  //  to for
            clusters.put(String.valueOf(i), dpn);
        }  // to for
        return ReplySet.toSet(toClusters(clusters));
    }  //  to test


    protected ArrayList <Neighbour> predict(int rowNumber, MetricDataset md)
        throws Exception {
        ArrayList <Neighbour>    closest;
        Object          distance;
        MetricDataset   ds2;
        MetricDataset   ds1;
        

        // Calculate the distance from this row to all others
        closest =new ArrayList <Neighbour> ();
        // Every distance is computed; the closest list stays sorted best first and holds at most
        // ksize entries.
        for (int i=0; i<dataRows.size(); i++) {
            // Check this row isn't the one selected to compare with
            if (i!=rowNumber) {
                ds1      =MetricDataset.toDataset(AiTypeConst.DOUBLE, dataRows.get(i));
                ds2      =md;
                distance =evalMetric.evaluate(ds1, ds2).getValue();
                closestRow(new Neighbour(i, distance), closest);
            }  // to if
        }  // to for
        return closest;
    }  // to predict()


    /**
     * Check if the given row and distance should be added to the list of nearest
     * rows.
     */
    protected boolean closestRow(Neighbour neighbour, ArrayList <Neighbour> closest)
        throws Exception {
        boolean    added;
        Object     nextDist;


        added=false;
        // Insertion scan: the new neighbour goes before the first entry it beats.
        for (int i=0; (!added)&&(i<closest.size()); i++) {
            nextDist =closest.get(i).distance;
            if (evalMetric.isBetter(valueType, nextDist, neighbour.distance)) {
                // Grow the list while fewer than k neighbours are held
                if (closest.size()<ksize) {
                    // Duplicating the last entry grows the list by one so that the shift below
                    // keeps the old weakest. Once the list is full, the weakest entry is
                    // overwritten and lost.
                    closest.add(closest.get(closest.size()-1));
                }  // to if

                // Shift the current lists
                for (int j=closest.size()-1; j>i; j--) {
                    // Moves entries i..size-2 down one place, opening slot i.
                    closest.set(j, closest.get(j-1));
                }  // to for

                // Add the next row to the set
                closest.set(i, neighbour);
                added =true;
            }  // to if
        }  // to for

        // Check if a new row should be added (even if it's the weakest) to
        //    give enough partners
        if ( (!added) && (closest.size()<ksize) ) {
            closest.add(neighbour);
            added =true;
        }  //  to if
        return added;
    }  //  to closestRow

}  // to class NearestNeighbour
