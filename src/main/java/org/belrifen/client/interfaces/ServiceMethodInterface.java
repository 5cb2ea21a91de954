package org.belrifen.client.interfaces;

import org.calvelin.call.MethodInfo;

/**
 * The service method (utility) module as seen by the client view.
 */
public interface ServiceMethodInterface {

    /** Shows the selected network service and its methods. */
    public void setSelectedNetworkService(String name);

    /** Sets the additional call settings (passwords, communication id, packet size). */
    public void setOtherMethodInfo(MethodInfo mI);
}
