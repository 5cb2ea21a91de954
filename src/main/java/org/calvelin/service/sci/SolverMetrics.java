package org.calvelin.service.sci;

import java.util.HashMap;

import org.calmebex.functs.FunctionMetric;
import org.calmebex.functs.metric.CityBlockDistance;
import org.calmebex.functs.metric.CosineDistance;
import org.calmebex.functs.metric.DamerauLevenshteinDistance;
import org.calmebex.functs.metric.EuclideanDistance;
import org.calmebex.functs.metric.HammingDistance;
import org.calmebex.functs.metric.IndexSimilarity;
import org.calmebex.functs.metric.JaccardDistance;
import org.calmebex.functs.metric.JaroWinklerSimilarity;
import org.calmebex.functs.metric.KullbackLeiblerDivergence;
import org.calmebex.functs.metric.LevenshteinDistance;
import org.calmebex.functs.metric.MinkowskiDistance;
import org.calvelin.util.classloader.LoadObject;
import org.calvelin.util.exception.LicasException;

/**
 * Makes the metric functions that the heuristic modules evaluate datasets with.
 */
public class SolverMetrics {

    /** the metric classes by the names the solver offers */
    private static final HashMap<String, Class<? extends FunctionMetric>> METRICS = new HashMap<String, Class<? extends FunctionMetric>>();
    static {
        // A metric type must equal one of these keys exactly, with case and spaces; any other text
        // is tried as a class name.
        METRICS.put("Euclidean Function", EuclideanDistance.class);
        METRICS.put("City Block Function", CityBlockDistance.class);
        METRICS.put("Minkowski Function", MinkowskiDistance.class);
        METRICS.put("Cosine Function", CosineDistance.class);
        METRICS.put("Jaccard Function", JaccardDistance.class);
        METRICS.put("Index Similarity", IndexSimilarity.class);
        METRICS.put("Levenshtein", LevenshteinDistance.class);
        METRICS.put("Demerau Levenshtein", DamerauLevenshteinDistance.class);
        METRICS.put("Hamming", HammingDistance.class);
        METRICS.put("Jaro Winkler", JaroWinklerSimilarity.class);
        METRICS.put("Kullback-Leibler Divergence", KullbackLeiblerDivergence.class);
    }

    /**
     * @param dataType the class name of the values compared
     * @param metricType a metric name the solver offers (e.g. "Euclidean Function"), or the class
     *            name of a FunctionMetric with a constructor taking the data type
     * @return the metric
     * @throws LicasException for an unknown metric type
     */
    public FunctionMetric getEvaluationFunction(String dataType, String metricType) throws Exception {
        Class metricClass = METRICS.containsKey(metricType) ? METRICS.get(metricType) : LoadObject.getClass(metricType);
        // A class that is null or not a FunctionMetric gives a LicasException.
        if (metricClass == null || !FunctionMetric.class.isAssignableFrom(metricClass)) {
            throw new LicasException("Unknown metric type " + metricType + ".");
        }
        // Each call makes a new metric through a constructor taking one String. When a class lacks
        // that constructor, the reflection exception is thrown, not a LicasException.
        return (FunctionMetric) metricClass.getConstructor(String.class).newInstance(dataType);
    }
}
