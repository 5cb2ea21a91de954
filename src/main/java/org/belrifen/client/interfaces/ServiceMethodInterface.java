package org.belrifen.client.interfaces;

import org.calvelin.call.MethodInfo;
import org.melrafen.abs.Element;

/**
 * The service method (utility) module as seen by the client view.
 */
public interface ServiceMethodInterface {

    /** Shows the selected network service and its methods. */
    public void setSelectedNetworkService(String name);

    /** Lists the methods of a service from its Service_Meta. */
    public void updateMethodMeta(Element meta);

    /** Sets the additional call settings (passwords, communication id, packet size). */
    public void setOtherMethodInfo(MethodInfo mI);
}
