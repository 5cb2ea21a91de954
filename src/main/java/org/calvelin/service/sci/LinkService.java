package org.calvelin.service.sci;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.calmebex.tree.TreeNode;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodInfo;
import org.calvelin.data.DataQueryModel;
import org.calvelin.module.h_module.HM_Cluster;
import org.calvelin.server.LocalServer;
import org.calvelin.service.InformationService;
import org.calvelin.service.Service;
import org.calvelin.service.link.Link_NM;
import org.calvelin.service.link.LinkConfig;
import org.calvelin.service.spec.LinkSpec;
import org.calvelin.util.classloader.LoadObject;
import org.calvelin.util.exception.LicasException;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * The Linker: a service that makes dynamic links. Nested in another service (type "Linker") it
 * makes the links of its parent; placed on the server directly (a behaviour service of the
 * problem solvers) it holds data as an InformationService does and makes its own links. Its
 * owner is the service whose links it makes. Each
 * link has a weight. Using a link adds linkIncrement to it and takes linkWeightDec from every
 * other link; a link of weight 0 or less is dropped. The LinkSpec (setThresholds) says how many
 * links are kept: the possibleNumber strongest are remembered, those of weight monitorThreshold
 * or more (at most monitorNumber) are monitored, and those of weight linkThreshold or more (at
 * most linkNumber) are links.
 * <p>
 * A link is used according to the link methods of the spec (LinkConfig): "Memory" when a call
 * passed through passCall is answered, "Keyword" when the linked service shares a keyword with
 * the owner's description, "Query" when its heuristic module (admin document element
 * Module, an HM_Cluster class) picks the linked service in evaluate.
 */
public class LinkService extends InformationService {

    /** The weights of the links, by the linked service's handle (as XML text). */
    private final LinkedHashMap<String, Float> weights = new LinkedHashMap<String, Float>();

    /**
     * Holds the same keys as weights; trim removes a key from both.
     */
    private final HashMap<String, Element> handles = new HashMap<String, Element>();

    protected LinkSpec linkSpec = new LinkSpec();

    /** The heuristic module that evaluate uses, or null. */
    protected HM_Cluster module;

    public LinkService() {
        category = "Utility";
    }

    public LinkService(String password, String adminKey) {
        super(password, adminKey);
        category = "Utility";
    }

    /**
     * @param adminDoc an Admin element; its Module child names the HM_Cluster class to make with
     *            the admin document
     */
    public LinkService(String password, String adminKey, Element adminDoc) throws Exception {
        super(password, adminKey, adminDoc);
        category = "Utility";
        if (adminDoc != null && adminDoc.getChild("Module") != null) {
            ArrayList args = new ArrayList();
            args.add(adminDoc);
            module = (HM_Cluster) LoadObject.loadObject(new ArrayList(), adminDoc.getChild("Module").getText().trim(), args);
        }
    }

    /**
     * @return the service whose links this Linker makes: its parent, or itself when it is placed
     *         on the server directly
     */
    public Service getOwner() {
        // The owner is this Linker when it has no parent or when its parent has no parent.
        return parent == null || parent.getParent() == null ? this : parent;
    }

    /**
     * @return the owner's links: this Linker's own links with those of its nested Linkers
     */
    @Override
    public Link_NM getDynamicLinks() {
        // Adds a node for each monitored link to the tree from the superclass.
        Link_NM links = super.getDynamicLinks();
        for (TreeNode node : getLinkNodes()) {
            links.getLinkTree().addChildNode(node);
        }
        return links;
    }

    @Override
    protected void startService() {
        if (module != null) {
            // The module is given the Linker only when the service starts, not when it is made.
            module.setLinker(this);
        }
    }

    /**
     * Sets the thresholds and limits of the links and the link methods.
     */
    public synchronized void setThresholds(LinkSpec spec) {
        // The trim applies a smaller possibleNumber at once. The link and monitor thresholds only
        // filter the links as they are read, so they drop nothing.
        linkSpec = spec;
        trim();
    }

    private boolean usesMethod(String method) {
        String methods;
        synchronized (this) {
            methods = linkSpec.linkMethod;
        }
        // Method names are matched exactly, with case.
        return methods != null && Arrays.asList(methods.split(LinkConfig.METHODSEPARATOR)).contains(method);
    }

    /**
     * Uses the link to a service: adds linkIncrement to it and takes linkWeightDec from the others.
     */
    private synchronized void reinforce(Element toUri) {
        // Links are keyed by the handle's XML text, so two handles whose text differs are separate
        // links.
        String key = XmlHandler.xmlToString(toUri);
        for (Map.Entry<String, Float> entry : weights.entrySet()) {
            if (!entry.getKey().equals(key)) {
                // The used link is left out of the decrease. For example, with A=1, B=0.5, an
                // increment of 1 and a decrease of 0.5, using A gives A=2 and B=0, and trim then
                // drops B.
                entry.setValue(entry.getValue() - linkSpec.linkWeightDec);
            }
        }
        Float weight = weights.get(key);
        // A new link starts at linkIncrement; if that is 0 or less, trim drops it at once.
        weights.put(key, (weight == null ? 0f : weight) + linkSpec.linkIncrement);
        // Stores a clone, so the caller's later changes to its element do not alter the stored
        // handle.
        handles.put(key, toUri.clone());
        trim();
    }

    /**
     * Drops the links of weight 0 or less, then the weakest beyond possibleNumber.
     */
    private void trim() {
        for (String key : new ArrayList<String>(weights.keySet())) {
            if (weights.get(key) <= 0) {
                weights.remove(key);
                handles.remove(key);
            }
        }
        // A possibleNumber of 0 or less means no limit.
        if (linkSpec.possibleNumber > 0) {
            List<String> sorted = strongest(0f, Integer.MAX_VALUE);
            // Drops everything after the strongest possibleNumber. The sort is stable, so among
            // equal weights the links added earlier are kept.
            for (String key : sorted.subList(Math.min(linkSpec.possibleNumber, sorted.size()), sorted.size())) {
                weights.remove(key);
                handles.remove(key);
            }
        }
    }

    /**
     * @return the keys of the links of weight threshold or more, strongest first, at most number
     */
    private List<String> strongest(float threshold, int number) {
        ArrayList<String> keys = new ArrayList<String>();
        for (Map.Entry<String, Float> entry : weights.entrySet()) {
            if (entry.getValue() >= threshold) {
                keys.add(entry.getKey());
            }
        }
        // The comparator is reversed so the strongest link comes first.
        keys.sort((a, b) -> Float.compare(weights.get(b), weights.get(a)));
        // A negative number counts as 0.
        return keys.subList(0, Math.min(Math.max(number, 0), keys.size()));
    }

    /**
     * @return the handles of the links (weight linkThreshold or more, the linkNumber strongest)
     */
    public synchronized ArrayList<Element> getLinkedHandles() {
        ArrayList<Element> linked = new ArrayList<Element>();
        for (String key : strongest(linkSpec.linkThreshold, linkSpec.linkNumber)) {
            // Returns clones, so callers cannot change the stored handles.
            linked.add(handles.get(key).clone());
        }
        return linked;
    }

    /**
     * @return a tree node for each monitored link (weight monitorThreshold or more, the
     *         monitorNumber strongest), named by the short handle, with the weight as value
     */
    public synchronized ArrayList<TreeNode> getLinkNodes() {
        ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
        for (String key : strongest(linkSpec.monitorThreshold, linkSpec.monitorNumber)) {
            TreeNode node = new TreeNode(Handle.toShort(handles.get(key)), Float.class.getName());
            node.setValue(weights.get(key));
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * @return true if one of the links leads to a service of that id
     */
    public boolean isLinked(String serviceID) {
        // Only the links count here (linkThreshold and linkNumber), not every weight that is kept.
        for (Element handle : getLinkedHandles()) {
            if (serviceID.equals(Handle.getLastServiceHandle(handle))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes a call to the service its handle names; with the "Memory" method, an answer uses
     * the link to that service.
     * @return the reply
     */
    public Object passCall(MethodInfo call) throws Exception {
        // The link is used only after the call returns. A call that throws leaves the weights
        // unchanged, while a null reply still counts as an answer.
        Object reply = new CallObject().call(call);
        if (usesMethod("Memory")) {
            reinforce(call.getServiceURI());
        }
        return reply;
    }

    /**
     * With the "Keyword" method, uses the link to a service that has a keyword in common with the
     * words of the owner's description.
     * @param keywords the other service's keywords
     * @return true if a keyword was shared and the link used
     */
    public Boolean matchKeywords(Element toUri, ArrayList keywords) {
        Element text = getOwner().getDescription();
        if (!usesMethod("Keyword") || text == null) {
            return Boolean.FALSE;
        }
        // The description is split at non-word characters and lowercased. A keyword of several
        // words never matches; "Data" matches "Weather data service".
        List<String> words = Arrays.asList(text.getText().toLowerCase().split("\\W+"));
        for (Object keyword : keywords) {
            if (words.contains(String.valueOf(keyword).toLowerCase().trim())) {
                // The link is used once per call, however many keywords are shared.
                reinforce(toUri);
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Evaluates data with the heuristic module. With the "Query" method, a Result naming a
     * service (Dataset element, Service attribute: the id of a service on this server) uses the
     * link to it.
     * @return the module's reply, or null
     */
    public Element evaluate(DataQueryModel dataInfo) throws Exception {
        if (module == null) {
            // Without a module this throws rather than returning null.
            throw new LicasException("The Linker " + uuid + " has no heuristic module.");
        }
        Element reply = module.evaluate(dataInfo);
        if (reply != null && reply.getChild("Dataset") != null && usesMethod("Query")) {
            String service = reply.getChild("Dataset").getAttributeValue("Service");
            // The Service attribute is joined to this server's call URL, so a link made by Query
            // always leads to a service on this server.
            reinforce(Handle.addToHandle(Handle.createNewUrlHandle(LocalServer.getCallURL()), Handle.asHandleElement(service)));
        }
        return reply;
    }
}
