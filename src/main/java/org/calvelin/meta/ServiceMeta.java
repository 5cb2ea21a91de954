package org.calvelin.meta;

import java.util.ArrayList;

import org.calvelin.AdminInfo;
import org.calvelin.service.link.PermanentLink;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * The metadata of one service as a client sees it: its id, type, class and category, its handle,
 * its description, its nested services, its links and the XML signatures of its methods and
 * constructors. ServiceMetaParser turns it to and from the element a server sends.
 */
public class ServiceMeta implements Cloneable {

	/** the service id (its last handle part) */
	public String uuid;
	public String serviceType;
	public String serviceClass;
	public String serviceCategory;
	/** the module the service type comes from, or null */
	public String moduleName;
	/** the full handle of the service */
	public Element serviceUri;
	/** the description element, whose text is the description */
	public Element description;
	/**
	 * for a server, the servers it is associated with: Link children, each with a Key attribute
	 * and the server's handle as its first child element
	 */
	public Element serviceAssociations;
	/** the XML signatures of the methods (ReflectionParser.methodToXML) */
	public ArrayList<Element> methodMeta;
	/** the short XML signatures of the constructors (ReflectionParser.constructorToShortXML) */
	public ArrayList<Element> constructorMeta;
	/** the jar file paths of the service class */
	public ArrayList jarFile;
	/** the ids of the nested services */
	public ArrayList<String> childServices;
	/** the permanent links to and from other services, or null */
	public PermanentLink permanentLinks;

	/**
	 * Constructor for empty metadata.
	 */
	public ServiceMeta() {
		methodMeta = new ArrayList<Element>();
		constructorMeta = new ArrayList<Element>();
		childServices = new ArrayList<String>();
	}// Constructor

	/**
	 * Sets the main values.
	 * @param childServices the ids of the nested services (null for none)
	 */
	public void setServiceMeta(String uuid, String serviceType, String serviceCategory, String serviceClass,
			Element serviceUri, ArrayList childServices) {
		this.uuid = uuid;
		this.serviceType = serviceType;
		this.serviceCategory = serviceCategory;
		this.serviceClass = serviceClass;
		this.serviceUri = serviceUri;
		// After this call childServices is never null.
		this.childServices = (childServices == null) ? new ArrayList<String>() : childServices;
	}// setServiceMeta

	/**
	 * Sets the main values for a service type that is not yet placed: the jar files of its class
	 * and, from the admin info, its description.
	 * @param jarFile the jar file paths (may be null)
	 * @param adminInfo the admin info (may be null)
	 */
	public void setServiceMeta(String uuid, String serviceType, String serviceCategory, String serviceClass,
			Element serviceUri, ArrayList jarFile, AdminInfo adminInfo) {
		// Passing null here replaces any earlier child ids with an empty list.
		setServiceMeta(uuid, serviceType, serviceCategory, serviceClass, serviceUri, null);
		// The list is stored as given, not copied.
		this.jarFile = jarFile;
		// With no admin info the earlier description is kept.
		if (adminInfo != null) description = adminInfo.getDescription();
	}// setServiceMeta

	/**
	 * Returns the ids of the nested services (never null).
	 */
	public ArrayList getChildServices() {
		// The field is public and can be set to null directly, so an empty list is put back on
		// read.
		if (childServices == null) childServices = new ArrayList<String>();
		return childServices;
	}// getChildServices

	/**
	 * Returns the ids of the services this one has a permanent link to (a new list).
	 */
	public ArrayList getLinkServices() {
		if (permanentLinks == null) return new ArrayList();
		return permanentLinks.getAllLinkToServiceIDs();
	}// getLinkServices

	/**
	 * Returns the handles (as XML text) of the associated servers (a new list). A Link child
	 * without a child element gives its text.
	 */
	public ArrayList getAssociationServices() {
		ArrayList list = new ArrayList();
		if (serviceAssociations != null) addAssociations(serviceAssociations, list);
		return list;
	}// getAssociationServices

	/**
	 * Adds the Link children of the element to the list, looking one level into other children
	 * (such as an Associated_Links element).
	 */
	private void addAssociations(Element parent, ArrayList list) {
		for (Element next : parent.getElementChildren()) {
			// The name match ignores case, so "link" and "LINK" count too.
			if (next.getName().equalsIgnoreCase("Link")) {
				// Only the first child element is used as the handle; any others are ignored.
				if (next.hasChildren()) list.add(XmlHandler.xmlToString(next.getElementChildAtIndex(0)));
				else if (!next.getText().trim().equals("")) list.add(next.getText().trim());
			}
			else if (parent == serviceAssociations) {
				addAssociations(next, list);
			}
		}
	}// addAssociations

	/**
	 * Returns a copy whose elements and lists are copies too, so either can change alone.
	 */
	@Override
	public ServiceMeta clone() {
		try {
			// super.clone copies every field as it is; strings can be shared, and the lines below
			// replace the mutable fields.
			ServiceMeta copy = (ServiceMeta) super.clone();
			if (serviceUri != null) copy.serviceUri = serviceUri.clone();
			if (description != null) copy.description = description.clone();
			if (serviceAssociations != null) copy.serviceAssociations = serviceAssociations.clone();
			copy.methodMeta = cloneElements(methodMeta);
			copy.constructorMeta = cloneElements(constructorMeta);
			// A new list holding the same entries.
			if (jarFile != null) copy.jarFile = new ArrayList(jarFile);
			if (childServices != null) copy.childServices = new ArrayList<String>(childServices);
			if (permanentLinks != null) {
				// The links are rebuilt, not shared; Element handles are cloned and other handle
				// objects are shared.
				copy.permanentLinks = new PermanentLink();
				for (String id : permanentLinks.getAllLinkToServiceIDs())
					copy.permanentLinks.addLinkToService(id, cloneHandle(permanentLinks.getLinkToService(id)));
				for (String id : permanentLinks.getAllLinkFromServiceIDs())
					copy.permanentLinks.addLinkFromService(id, cloneHandle(permanentLinks.getLinkFromService(id)));
			}
			return copy;
		}
		catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable; wrapped so clone needs no
			// checked exception.
			throw new IllegalStateException(e);
		}
	}// clone

	private static Object cloneHandle(Object handle) {
		return (handle instanceof Element) ? ((Element) handle).clone() : handle;
	}// cloneHandle

	private static ArrayList<Element> cloneElements(ArrayList<Element> list) {
		// Null stays null, so the copy keeps the same shape.
		if (list == null) return null;
		ArrayList<Element> copy = new ArrayList<Element>();
		for (Element next : list) copy.add(next.clone());
		return copy;
	}// cloneElements

}// ServiceMeta
