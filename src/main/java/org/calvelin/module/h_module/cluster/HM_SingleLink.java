/*
 * Chooses the stored dataset nearest to this service's data by single-link clustering and reports
 * that service in an XML Result. The work spans several evaluate calls that share allData and
 * evalMetric from HM_Cluster. The first call with no stored data only records the incoming
 * Datasets map. Later calls add unseen entries and score only once a call adds none. After a
 * scoring attempt that yields an index, the stored data is cleared and the cycle starts over.
 */
package org.calvelin.module.h_module.cluster;

import java.util.ArrayList;
import java.util.HashMap;

import org.calmebex.algo.cluster.link.SingleLinkCluster;
import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.calmebex.functs.metric.EuclideanDistance;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.data.DataQueryModel;
import org.calvelin.module.h_module.HM_Cluster;
import org.calvelin.service.sci.SolverMetrics;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

public class HM_SingleLink extends HM_Cluster {

    private static final Logger logger = LoggerHandler.getLogger(HM_SingleLink.class.getName());

    static {
        logger.setDebug(false);
    }

    public HM_SingleLink() throws Exception {
        super();
    }

    public HM_SingleLink(Element adminXml) throws Exception {
        super(adminXml);
    }

    /**
     * Returns null until a winner is reported. Exceptions are routed through ExceptionHandler with
     * this class's logger, and the exception it returns is thrown.
     */
    @Override
    public Element evaluate(DataQueryModel dataInfo) throws Exception {
        try {
            Element reply = null;

            // Scoring is possible only after an earlier call has filled allData. Otherwise control
            // falls to the recording branch below.
            if (allData != null && !allData.isEmpty()) {
                // This snapshot of the keys is taken before merging. Its size tells whether the
                // call added anything, and its order is used to turn bestIndex into a service ID.
                ArrayList<String> serviceIDs = new ArrayList<String>(allData.keySet());

                HashMap<String, MetricDataset> nextData = (HashMap<String, MetricDataset>) dataInfo.getParams().get("Datasets");
                ArrayList<String> allKeys = new ArrayList<String>(nextData.keySet());

                // An incoming key already in allData is skipped, so the first dataset seen for a
                // key wins and duplicates do not change the count.
                for (int i = 0; i < allKeys.size(); i++) {
                    String nextKey = allKeys.get(i);
                    if (!allData.containsKey(nextKey)) {
                        allData.put(nextKey, nextData.get(nextKey));
                    }
                }

                allKeys = new ArrayList<String>(allData.keySet());

                // Scoring waits until the candidate set is stable. Example: 4 stored keys and
                // incoming keys all known gives 4 == 4 and scoring proceeds. Two new keys give 4
                // against 6, and null is returned.
                if (serviceIDs.size() == allKeys.size()) {
                    if (!allData.isEmpty()) {

                        // Create a dataset for this service's own data
                        MetricValue serviceValue = MetricValue.toValue(service.getUUID(), dataInfo.getDataType(), dataInfo.getDataset());
                        // The service's current dataset, keyed by service.getUUID(), is the point
                        // every stored dataset is measured against.
                        MetricDataset serviceDataset = MetricDataset.toDataset(service.getUUID(), dataInfo.getDataType(), serviceValue);

                        // The metric is created once, from SolverMetrics when getMetricType
                        // returns a type and otherwise as EuclideanDistance, then reused on later
                        // calls.
                        if (evalMetric == null) {
                            String metricType = getMetricType();
                            if (metricType != null) {
                                evalMetric = new SolverMetrics().getEvaluationFunction(dataInfo.getDataType(), metricType);
                            } else {
                                evalMetric = new EuclideanDistance(dataInfo.getDataType());
                            }
                        }

                        // No entry was added in this call, so values() lists datasets in the same
                        // order as serviceIDs. Index n of the result therefore names
                        // serviceIDs.get(n).
                        ArrayList<String> datasetsToUse = (ArrayList<String>) new ArrayList<MetricDataset>(allData.values()).clone();

                        SingleLinkCluster linkCluster = new SingleLinkCluster(dataInfo.getDataType(), (FunctionMetric) evalMetric);
                        linkCluster.setDataset(serviceDataset);
                        // A non-negative Integer from the cluster selects the winner. A negative
                        // one leaves allData in place for the next call.
                        int bestIndex = ((Integer) linkCluster.evaluate(MetricDataset.toDataset(dataInfo.getDataType(), datasetsToUse)).getValue()).intValue();
                        if (bestIndex >= 0) {
                            String serviceID = serviceIDs.get(bestIndex);
                            try {
                                // The Result is produced only when alreadyLinkedTo gives a value
                                // other than -1. Otherwise null is returned, and the data is still
                                // cleared.
                                int isLinked = alreadyLinkedTo(serviceID);
                                if (isLinked != -1) {
                                    Object bestValue = linkCluster.getBestEvaluation();

                                    Element dataElem = XMLFactory.getInstance().createElement("Dataset");
                                    dataElem.setAttribute("Service", serviceID);
                                    dataElem.setAttribute("DataType", dataInfo.getDataType());
                                    // The score is stored as element text through String.valueOf.
                                    dataElem.setText(String.valueOf(bestValue));

                                    reply = XMLFactory.getInstance().createElement("Result");
                                    reply.addContent(dataElem);
                                }
                            } finally {
                                // Clearing in finally means that both a built reply and an
                                // exception reset the stored data. The next call then records a
                                // fresh Datasets map.
                                allData.clear();
                            }
                        }
                    } else {
                        reply = XMLFactory.getInstance().createElement("Test_Ended");
                        resetValues();
                    }
                }
            } else {
                // The params' Datasets map is kept by reference as allData, and null is returned.
                // A missing param leaves allData null, so recording repeats on the next call.
                allData = (HashMap<String, MetricDataset>) dataInfo.getParams().get("Datasets");
            }

            return reply;
        } catch (Exception ex) {
            throw ExceptionHandler.handleException(logger, "Error", "evaluate", null, ex);
        }
    }
}
