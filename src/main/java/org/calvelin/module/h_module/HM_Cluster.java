package org.calvelin.module.h_module;

import java.util.HashMap;

import org.calmebex.eval.metric.MetricDataset;
import org.calvelin.data.DataQueryModel;
import org.calvelin.service.Service;
import org.calvelin.service.sci.LinkService;
import org.melrafen.abs.Element;

/**
 * The base of the heuristic modules that cluster the datasets of services to find the service a
 * Linker should link its parent to. The module gathers the datasets over successive calls of
 * evaluate (allData, by service id) and keeps the metric it built (evalMetric). Its admin
 * document may name the metric type in a Metric_Type element.
 */
public abstract class HM_Cluster {

    /** The admin document the module was made with, or null. */
    protected Element adminXml;

    /** The datasets gathered so far, by service id, or null at the start of a round. */
    protected HashMap<String, MetricDataset> allData;

    /** The metric function (a FunctionMetric), made on the first evaluation. */
    protected Object evalMetric;

    /** The service whose data is evaluated: the Linker's owner. */
    protected Service service;

    /** The Linker that uses this module. */
    protected LinkService linker;

    public HM_Cluster() throws Exception {
        // With no admin document, getMetricType returns null.
        this(null);
    }

    public HM_Cluster(Element adminXml) throws Exception {
        this.adminXml = adminXml;
        // Each new module starts a round with no datasets and no metric.
        resetValues();
    }

    /**
     * Joins the module to the Linker that uses it, once the Linker is placed.
     */
    public void setLinker(LinkService linker) {
        this.linker = linker;
        // The linker must not be null; the owner is read from it at once.
        this.service = linker.getOwner();
    }

    /**
     * @return the text of the admin document's Metric_Type element, or null
     */
    public String getMetricType() {
        Element metricElem = adminXml == null ? null : adminXml.getChild("Metric_Type");
        // Blank text counts as no metric type.
        return metricElem == null || metricElem.getText().trim().equals("") ? null : metricElem.getText().trim();
    }

    /**
     * @return -1 for the evaluating service itself (no link to make), 1 if the Linker already
     *         links to the service, 0 if not
     */
    public int alreadyLinkedTo(String serviceID) {
        // serviceID must not be null. The owner is checked first, so it gets -1 even when the
        // Linker links to it.
        if (service != null && serviceID.equals(service.getUUID())) {
            return -1;
        }
        // Before setLinker is called, every other service gives 0.
        return linker != null && linker.isLinked(serviceID) ? 1 : 0;
    }

    /**
     * Starts a new round: forgets the gathered datasets and the metric.
     */
    public void resetValues() {
        allData = null;
        evalMetric = null;
    }

    /**
     * @return a Result element naming the best service, a Test_Ended element, or null while
     *         datasets are still being gathered
     */
    public abstract Element evaluate(DataQueryModel dataInfo) throws Exception;
}
