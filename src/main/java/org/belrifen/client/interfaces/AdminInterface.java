package org.belrifen.client.interfaces;

import org.calvelin.meta.LicasConfig;

/**
 * The network administration settings that the client view, the server handler and the
 * configuration manager read from the admin module.
 */
public interface AdminInterface {

    /** @return the horizontal link gap and the vertical component gap of the network graphic */
    public int[] getGraphicSizes() throws Exception;

    /** @return the maximum depth of the network search */
    public int getMaxDepth();

    /** @return the maximum number of nodes drawn per process */
    public int getMaxNodes() throws Exception;

    /** @return the network redraw time in ms */
    public int getRedrawTime();

    /** @return true if the nested services of connected servers are hidden */
    public boolean getShowHideNestedServices();

    /** @return the call timeout in ms */
    public int getCallTimeout();

    /** Sets the admin fields from the configuration. */
    public void setGuiConfig(LicasConfig licasConfig);

    /** Writes the admin fields into the configuration. */
    public void saveGuiConfig(LicasConfig licasConfig);

    /** Sets the allow/block add service buttons (true = allow). */
    public void setBlockAddService(boolean allowBlock, boolean print);
}
