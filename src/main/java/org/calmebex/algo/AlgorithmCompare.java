package org.calmebex.algo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.eval.metric.ReplySet;
import org.calmebex.functs.Function;
import org.calmebex.functs.FunctionMetric;

/**
 * Root class supporting variables for configuring compare datasets for matching
 * datasets using a given evaluator.
 *
 **/
public abstract class AlgorithmCompare
    extends Function {
    /**
     * Category name to the row numbers it holds; error and getLabel read it as the reference
     * labels for every row except a cluster's first.
     */
    protected   HashMap  <String, ArrayList <Integer>> categories;
    protected   Object                  bestEval;
    protected   FunctionMetric          evalMetric;

    /**
     * Creates an evaluator.
     */
    public AlgorithmCompare()
        throws Exception {
        // Runs before any subclass field initialisers, so an overriding initialise sees subclass
        // fields at their defaults.
        initialise();
    }  //  to AlgorithmCompare


    /**
     * Creates an evaluator with the given type.
     */
    public AlgorithmCompare(String thisValueType)
        throws Exception {
        super(thisValueType);
        initialise();
    }  //  to AlgorithmCompare


    /**
     * Creates an evaluator with the given type and settings.
     */
    public AlgorithmCompare(String thisValueType, HashMap <String, ?> thisConfig)
        throws Exception {
        super(thisValueType, thisConfig);
        initialise();
    }  //  to AlgorithmCompare


    /**
     * Creates an evaluator with the given type, settings and metric.
     */
    public AlgorithmCompare(String thisValueType, HashMap <String, ?> thisConfig, FunctionMetric thisEvalMetric)
        throws Exception {
        super(thisValueType, thisConfig);
        initialise();
        // Must follow initialise, which clears evalMetric to null.
        this.evalMetric=thisEvalMetric;
    }  //  to AlgorithmCompare


    protected void initialise()
        throws Exception {
        resetValues();
        evalMetric =null;
    }  //  to initialise


    /**
     * Resets the heuristic values between evaluations on similar datasets.
     */
    public void resetValues() {
        bestEval =null;
    }  //  to resetValues


    /**
     * Returns the object holding the best evaluation since the last reset.
     */
    public Object getBestEvaluation() {
        return bestEval;
    }  //  to getBestEvaluation


    /**
     * Returns the clusters whose members mostly don't share the category of
     * the cluster's first (central) row.
     */
    public ReplySet error(ArrayList <ArrayList <String>> knnClusters, HashMap <String, ArrayList <Integer>> tstCategories) {
        ArrayList <Integer>                     cluster;
        ArrayList <ArrayList <Integer>>         notMatch;
        String                                  cat1;
        String                                  cat2;
        int                                     index;
        int                                     cat1Count;
        int                                     cat2Count;


        notMatch =new ArrayList <ArrayList <Integer>> ();
        // Each cluster's first entry is its central row, labelled from tstCategories; every later
        // entry is labelled from categories. With a central "A" and members labelled A, B, null,
        // cat1Count is 1 and cat2Count is 2, so the cluster is reported.
        for (int i=0; i<knnClusters.size(); i++) {
            ArrayList <String>    knnCluster =knnClusters.get(i);
        
            cluster  =new ArrayList <Integer> ();
            cat1Count=0;
            cat2Count=0;
            cat1     =null;
        
            for (String indexStr : knnCluster) {
                index    =Integer.parseInt(indexStr);
                cluster.add(index);
                // The first entry fixes cat1. If that row has no category, cat1 stays null and the
                // next entry is taken as the central row instead.
                if (cat1==null) {
                    cat1=getLabel(index, tstCategories);
                } else {
                    cat2=getLabel(index, categories);
                    // Members with no category count against the centre, as do mismatches.
                    if (cat2!=null&&cat2.equals(cat1)) {
                        cat1Count++;
                    } else {
                        cat2Count++;
                    }  // to if
                }  // to if
            }  // to for

            // Ties count as matching, so a cluster whose members split evenly is not reported.
            if (cat2Count>cat1Count) {
                notMatch.add(cluster);
            }  //  to if
        }  //  to for
        return new ReplySet(notMatch);
    }  //  to error


    /**
     * Returns the dataset after adding in a name (as string) value.
     */
    protected ArrayList <MetricValue> checkData(MetricDataset data) {
        MetricValue          rowValue;
        ArrayList <String>   allKeys;


        allKeys =data.getDataKeys();
        for (String key : allKeys) {
            // indexOf gives the first position of key, so with duplicate keys only the first row
            // gets named, once per duplicate.
            rowValue=data.getData().get(allKeys.indexOf(key));
            rowValue.setName(key);
        }  //  to for
        return data.getData();
    }  //  to checkData


    /**
     * Returns the category associated with the given row for the given
     * categories.
     */
    protected String getLabel(int rowNumber, HashMap <String, ArrayList <Integer>> categories) {
        // Returns the first category containing the row; with overlapping categories the result
        // follows the HashMap's iteration order. Null if no category holds the row.
        for (String cKey : categories.keySet()) {
            if (categories.get(cKey).contains(rowNumber)) {
                return cKey;
            }  //  to if
        }  //  to for
        return null;
    }  //  to getLabel


    /**
     * Returns a list of clusters associated with the given ArrayList (list) of
     * clusters (ArrayList of Integer/row).
     */
    protected ArrayList <ArrayList <String>> toClusters(HashMap <String, ArrayList <Integer>> nnGroups) {
        Integer                         index;
        ArrayList <Integer>             nextGroup;
        ArrayList <String>              namesList;
        ArrayList <ArrayList <String>>  allClusters;
        String                          nextKey;
        Iterator <String>               allKeys;


        // Convert each nearest neighbour group into a list of row names
        allClusters=new ArrayList <ArrayList <String>> ();
        // Cluster order follows the HashMap's iteration order, not the numeric order of the keys.
        allKeys=nnGroups.keySet().iterator();
        while (allKeys.hasNext()) {
            nextKey   =allKeys.next();
            nextGroup =nnGroups.get(nextKey);
            namesList =new ArrayList <String> ();

            // Add the central value (for name), followed by all nearest neighbours
            namesList.add(nextKey);
            for (int i=0; i<nextGroup.size(); i++) {
                index =nextGroup.get(i);
                // Duplicate neighbours are dropped by string value; the central key may name a
                // test row, so a training row of the same number stays.
                if (!namesList.subList(1, namesList.size()).contains(String.valueOf(index))) {
                    namesList.add(String.valueOf(index));
                }  // to if
            }  // to for
            allClusters.add(namesList);
        }  // to while
        return allClusters;
    }  // to toClusters

}  // to class AlgorithmCompare
