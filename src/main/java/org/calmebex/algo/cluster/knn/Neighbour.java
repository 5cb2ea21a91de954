package org.calmebex.algo.cluster.knn;

/**
 * Containment class supporting the storage of nearest neighbour details.
 *
 **/
public class Neighbour {

    /**
     * Index into the evaluator's dataRows.
     */
    public int           rowNumber;
    /**
     * Raw metric value, compared only through the metric's isBetter.
     */
    public Object        distance;
    
    public Neighbour(int rowNumber, Object distance) {
        this.rowNumber=rowNumber;
        this.distance =distance;
    }  //  to Neighbour

}  // to class Neighbour
