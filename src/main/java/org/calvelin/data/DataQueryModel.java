package org.calvelin.data;

import java.util.HashMap;

/**
 * The data a heuristic module evaluates: the data type (class name of the values), the dataset
 * of the service doing the evaluation, and named parameters (for example "Datasets": the
 * datasets of other services, by service id).
 */
public class DataQueryModel {

    private final String dataType;

    private final Object dataset;

    private final HashMap<String, Object> params;

    public DataQueryModel(String dataType, Object dataset, HashMap<String, Object> params) {
        this.dataType = dataType;
        this.dataset = dataset;
        // A null map becomes an empty one, so getParams never returns null and callers can add
        // parameters without a check.
        this.params = params == null ? new HashMap<String, Object>() : params;
    }

    public String getDataType() {
        return dataType;
    }

    public Object getDataset() {
        return dataset;
    }

    /**
     * @return the parameters (the live map)
     */
    public HashMap<String, Object> getParams() {
        return params;
    }
}
