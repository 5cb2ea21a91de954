package org.calvelin.server;

import java.util.ArrayList;

import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.calvelin.parsers.admin.ServiceMetaParser;
import org.calvelin.service.InformationService;
import org.calvelin.service.Service;
import org.calvelin.service.link.PermanentLink;
import org.calvelin.service.sci.LinkService;
import org.calvelin.util.TypeConst;
import org.calvelin.util.exception.LicasException;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * The service bus: the root service that a server normally has. Besides the HttpServer methods it
 * passes a call to every service of a type (executeServiceType), and searches the metadata of the
 * services for the query engine type "Search metadata".
 */
public class ESB extends HttpServer {

    /** The query engine type under which the services' metadata is searched. */
    public static final String SEARCHMETADATA = "Search metadata";

    public ESB() {
    }

    public ESB(String password, String adminKey) {
        super(password, adminKey);
    }

    public ESB(String password, String adminKey, Element adminDoc) {
        super(password, adminKey, adminDoc);
    }

    /**
     * Passes a call to the services of a type on this server, nested ones included. For the type
     * "Search metadata" the first argument of the call is a query (see
     * InformationService.matches) that the services' metadata is searched with; a Meta child of
     * the query (Local_links, Remote_links) makes the search follow the services' links and pass
     * the query on to associated servers.
     * @param serviceType the service type, or "Search metadata"
     * @param call the call (a method name and arguments)
     * @return a Query_Results element: for each service a Result element with the service's
     *         handle in its Service attribute and the reply in it (a Fault element for a failure)
     */
    public Element executeServiceType(String serviceType, MethodInfo call) throws Exception {
        Element results = XMLFactory.getInstance().createElement("Query_Results");
        results.setAttribute("Type", serviceType);
        Object[] args = LocalServer.args(call);
        // This is checked before the loop over services, so a service whose type is "Search
        // metadata" is never invoked here.
        if (serviceType.equals(SEARCHMETADATA)) {
            // A metadata search needs exactly one argument, and it must be an element. Anything
            // else is refused before any service is searched.
            if (args.length != 1 || !(args[0] instanceof Element)) {
                throw new LicasException("A metadata search takes one query element.");
            }
            searchMetadata((Element) args[0], results);
            return results;
        }
        for (Service service : getAllServices()) {
            if (serviceType.equals(service.getServiceType())) {
                // The Result is added before the call, so every service of the type is listed,
                // even one that fails or returns null.
                Element result = addResult(results, service);
                try {
                    Object reply = service.invoke(call.getName(), args);
                    if (reply != null) {
                        // An element reply is cloned, so the result holds a copy and not the
                        // service's own element. Any other value is wrapped in a Reply element.
                        result.addContent(reply instanceof Element ? ((Element) reply).clone()
                                : ParamInfo.valueToXml("Reply", reply));
                    }
                } catch (Exception e) {
                    // A failure counts a fault on this service and is reported in its Result. The
                    // remaining services are still called.
                    service.addFault();
                    result.addContent(LocalServer.fault(e));
                }
            }
        }
        return results;
    }

    private Element addResult(Element results, Service service) {
        Element result = XMLFactory.getInstance().createElement("Result");
        // The handle is made for this server's call URL and written in its short form.
        result.setAttribute("Service", Handle.toShort(service.getHandle(LocalServer.getCallURL())));
        results.addContent(result);
        return result;
    }

    /**
     * Adds a Result with the metadata of each service whose metadata matches the query.
     */
    private void searchMetadata(Element query, Element results) throws Exception {
        Element meta = query.getChild("Meta");
        // Meta only steers the search. It is removed from a clone, so matching never sees it and
        // the caller's query is left unchanged.
        Element plainQuery = query.clone();
        plainQuery.removeChild("Meta");
        ServiceMetaParser parser = new ServiceMetaParser();
        // Without Local_links, every service except the ESB itself is a candidate.
        for (Service service : candidates(meta == null ? null : meta.getChild("Local_links"))) {
            Element serviceMeta = parser.serialize(service.createServiceMeta(LocalServer.getCallURL()));
            if (InformationService.matches(plainQuery, serviceMeta)) {
                addResult(results, service).addContent(serviceMeta);
            }
        }
        Element remote = meta == null ? null : meta.getChild("Remote_links");
        if (remote != null) {
            // The remote servers get the query without Meta, so each of them searches only its own
            // services and never passes the query on.
            searchRemote(plainQuery, remote.getText().trim(), results);
        }
    }

    /**
     * @param localLinks null to search every service; else the services reached from the root
     *            nodes over permanent links, and over dynamic links too when its text names them
     */
    private ArrayList<Service> candidates(Element localLinks) {
        if (localLinks == null) {
            ArrayList<Service> all = getAllServices();
            // The ESB is never matched against the query.
            all.remove(this);
            return all;
        }
        // Any text containing "dynamic", in any case, makes the search follow dynamic links too.
        boolean dynamic = localLinks.getText().toLowerCase().contains("dynamic");
        ArrayList<String> roots;
        // rootNodes is copied under the same lock that calculateRootNodes takes to replace it.
        synchronized (this) {
            roots = new ArrayList<String>(rootNodes);
        }
        // Every top-level service is a root before calculateRootNodes has run, or when it found no
        // roots.
        if (roots.isEmpty()) {
            roots = getServiceNames();
        }
        ArrayList<Service> reached = new ArrayList<Service>();
        for (String name : roots) {
            follow(getChild(name), dynamic, reached);
        }
        return reached;
    }

    private void follow(Service service, boolean dynamic, ArrayList<Service> reached) {
        // The reached list is the visited set, so cycles of links end. A null service, such as an
        // unresolved link, stops that branch.
        if (service == null || reached.contains(service)) {
            return;
        }
        reached.add(service);
        ArrayList<Element> links = new ArrayList<Element>();
        PermanentLink permanent = service.getPermanentLinks();
        // The links are read under the PermanentLink's own lock and followed after it is released,
        // so no lock is held while recursing.
        synchronized (permanent) {
            for (String id : permanent.getAllLinkToServiceIDs()) {
                links.add((Element) permanent.getLinkToService(id));
            }
        }
        if (dynamic) {
            links.addAll(linkedHandles(service));
        }
        for (Element link : links) {
            follow(localService(link), dynamic, reached);
        }
        // Nested services are reached even when no link leads to them.
        for (Service child : service.getChildren()) {
            follow(child, dynamic, reached);
        }
    }

    /**
     * @return the handles a service's dynamic links lead to: those of its Linkers, and its own
     *         when it is a Linker
     */
    private static ArrayList<Element> linkedHandles(Service service) {
        ArrayList<Element> handles = new ArrayList<Element>();
        ArrayList<Service> linkers = service.getChildren();
        // The service itself is checked as well as its children, so a service that is a
        // LinkService adds its own handles.
        linkers.add(service);
        for (Service linker : linkers) {
            if (linker instanceof LinkService) {
                handles.addAll(((LinkService) linker).getLinkedHandles());
            }
        }
        return handles;
    }

    /**
     * Passes the query on to the associated servers ("Association links"), or to those of them
     * that a dynamic link of this server leads to ("Dynamic links"), and adds their results.
     */
    private void searchRemote(Element query, String remoteLinks, Element results) {
        ArrayList<String> urls = new ArrayList<String>();
        // The association URLs are copied under the lock that addServiceAssociation and
        // removeServiceAssociation take.
        synchronized (associations) {
            urls.addAll(associations.getAllLinkIDs());
        }
        if (remoteLinks.toLowerCase().contains("dynamic")) {
            ArrayList<String> linked = new ArrayList<String>();
            for (Service service : getAllServices()) {
                for (Element handle : linkedHandles(service)) {
                    linked.add(Handle.getURL(handle));
                }
            }
            // With "dynamic", only associated servers that some dynamic link on this server leads
            // to are searched.
            urls.retainAll(linked);
        }
        for (String url : urls) {
            try {
                String serverPassword;
                synchronized (associations) {
                    // The password is read again for each URL. An association removed since the
                    // copy gives null.
                    serverPassword = associationPasswords.get(url);
                }
                // The query goes inside an executeQuery call, as the single argument of a remote
                // executeServiceType for "Search metadata".
                MethodInfo search = new MethodInfo();
                search.setName("executeQuery");
                search.setRtnType(TypeConst.ELEMENT);
                search.addParam(query);
                MethodInfo call = new MethodInfo();
                call.setName("executeServiceType");
                call.setRtnType(TypeConst.ELEMENT);
                call.setServiceURI(Handle.createNewServerHandle(url));
                call.setServerPassword(serverPassword);
                // The association's password is sent both as the server password and as the
                // service password.
                call.setPassword(serverPassword);
                call.addParam(SEARCHMETADATA);
                call.addParam(new ParamInfo(search));
                Element reply = (Element) new CallObject().call(call);
                // The remote Result elements are copied as they are, so they carry the remote
                // services' handles.
                for (Element result : reply.getElementChildren()) {
                    results.addContent(result.clone());
                }
            } catch (Exception e) {
                // A server that fails adds a Fault naming its URL, and the other servers are still
                // searched. String.valueOf turns a null message into "null".
                Element fault = XMLFactory.getInstance().createElement("Fault", String.valueOf(e.getMessage()));
                fault.setAttribute("Server", url);
                results.addContent(fault);
            }
        }
    }
}
