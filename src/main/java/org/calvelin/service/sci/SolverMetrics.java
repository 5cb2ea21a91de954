package org.calvelin.service.sci;

import org.calmebex.functs.FunctionMetric;
import org.calmebex.functs.metric.EuclideanDistance;
import org.calvelin.util.classloader.LoadObject;
import org.calvelin.util.exception.LicasException;

/**
 * Makes the metric functions that the heuristic modules evaluate datasets with.
 */
public class SolverMetrics {

    /**
     * @param dataType the class name of the values compared
     * @param metricType "Euclidean Function", or the class name of a FunctionMetric with a
     *            constructor taking the data type
     * @return the metric
     * @throws LicasException for an unknown metric type
     */
    public FunctionMetric getEvaluationFunction(String dataType, String metricType) throws Exception {
        if (metricType.equals("Euclidean Function")) {
            return new EuclideanDistance(dataType);
        }
        Class metricClass = LoadObject.getClass(metricType);
        if (metricClass == null || !FunctionMetric.class.isAssignableFrom(metricClass)) {
            throw new LicasException("Unknown metric type " + metricType + ".");
        }
        return (FunctionMetric) metricClass.getConstructor(String.class).newInstance(dataType);
    }
}
