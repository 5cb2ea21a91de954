/*
 * Converts a ServiceModuleInfo to and from a "Service_Type" XML element built with XMLFactory.
 * serialize writes the fields as a "Name" attribute, a "Module" attribute and child elements, and
 * parse reads those same names back. The class name goes through LicasConfig.checkClassName in
 * both directions. Icon paths are rewritten by checkIconFile only when parsing, and the class
 * keeps no state between calls.
 */
package org.calvelin.parsers.admin;

import java.util.Vector;

import org.calvelin.meta.LicasConfig;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.util.ServiceConst;
import org.melrafen.abs.Element;
import org.melrafen.abs.Node;
import org.melrafen.abs.XMLFactory;

/**
 * Parser for ServiceModuleInfo objects.
 */
public class ServiceModuleInfoParser {

    /**
     * Class_Name and Service_Category are always written, even when null. The other fields are
     * written only when present, so parse leaves them at their defaults when they are missing.
     */
    public Element serialize(ServiceModuleInfo serviceInfo) throws Exception {

        Element rootElem = XMLFactory.getInstance().createElement("Service_Type");
        rootElem.setAttribute("Name", serviceInfo.serviceType);
        if(serviceInfo.moduleName != null) {
            rootElem.setAttribute("Module", serviceInfo.moduleName);
        }

        Element nextElem = XMLFactory.getInstance().createElement("Class_Name");
        nextElem.setText(LicasConfig.checkClassName(serviceInfo.className));
        rootElem.addContent(nextElem);

        nextElem = XMLFactory.getInstance().createElement("Service_Category");
        nextElem.setText(serviceInfo.serviceCategory);
        rootElem.addContent(nextElem);

        // An empty description is dropped just like a null one, while an empty icon string is
        // still written, because that check below tests only for null.
        if(serviceInfo.description != null && !serviceInfo.description.equals("")) {
            nextElem = XMLFactory.getInstance().createElement("Description");
            nextElem.setText(serviceInfo.description);
            rootElem.addContent(nextElem);
        }

        if(serviceInfo.iconFile != null) {
            nextElem = XMLFactory.getInstance().createElement("Icon");
            nextElem.setText(serviceInfo.iconFile);
            rootElem.addContent(nextElem);
        }

        // A zero or negative timestamp is not written at all, so after a round trip through parse
        // the field keeps its default value.
        if(serviceInfo.timeStamp > 0) {
            nextElem = XMLFactory.getInstance().createElement("Timestamp");
            nextElem.setText(String.valueOf(serviceInfo.timeStamp));
            rootElem.addContent(nextElem);
        }

        return rootElem;

    }


    /**
     * Returns null when the root element is not named "Service_Type". Children with unknown names
     * are ignored.
     */
    public ServiceModuleInfo parse(Element toParse) throws Exception {
        ServiceModuleInfo serviceInfo = null;
        Element rootElem = toParse;
        if(rootElem.getName().equals("Service_Type")) {
            serviceInfo = new ServiceModuleInfo();

            String serviceType = rootElem.getAttributeValue("Name");
            serviceInfo.serviceType = serviceType;
            String moduleName = rootElem.getAttributeValue("Module");
            serviceInfo.moduleName = moduleName;
            Vector elemList = rootElem.getChildren();
            for(int i=0; i<elemList.size(); i++) {
                Node nextNode = (Node) elemList.get(i);

                // Non-element children, such as whitespace text nodes, are skipped.
                if(nextNode instanceof Element) {
                    Element nextElem = (Element) nextNode;
    
                    // Each matching child overwrites its field, so if a child name appears twice,
                    // the last one wins.
                    if(nextElem.getName().equals("Class_Name")) {
                        String className = nextElem.getText().trim();
                        serviceInfo.className = LicasConfig.checkClassName(className);
                    }
                    else if(nextElem.getName().equals("Service_Category")) {
                        serviceInfo.serviceCategory = nextElem.getText().trim();
                    }
                    else if(nextElem.getName().equals("Description")) {
                        serviceInfo.description = nextElem.getText().trim();
                    }
                    else if(nextElem.getName().equals("Icon")) {
                        serviceInfo.iconFile = checkIconFile(nextElem.getText().trim());
                    }
                    else if(nextElem.getName().equals("Timestamp")) {
                        // Non-numeric text makes Long.parseLong throw a NumberFormatException, and
                        // it propagates out of parse.
                        serviceInfo.timeStamp = Long.parseLong(nextElem.getText().trim());
                    }
                }
            }
        }

        return serviceInfo;
    }
    

    /**
     * Maps an icon path under the old fixed installation directory
     * to the same file name in the resources directory.
     */
    private String checkIconFile(String filePath) {
        // For example, "C:\DCS\Licas\img\a.gif" becomes RESOURCESDIR + "\a.gif", because the
        // substring keeps the last separator. Paths that start any other way are returned
        // unchanged.
        if(filePath.startsWith("C:\\DCS\\Licas")) {
            int index = filePath.lastIndexOf('\\');
            filePath = ServiceConst.RESOURCESDIR + filePath.substring(index);
        }
        else if(filePath.startsWith("C:/DCS/Licas")) {
            int index = filePath.lastIndexOf('/');
            filePath = ServiceConst.RESOURCESDIR + filePath.substring(index);
        }

        return filePath;
    }
}
