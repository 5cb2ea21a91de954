package org.calvelin.service.control;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.calvelin.PasswordHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodFactory;
import org.calvelin.def.gui.ServiceGuiDef;
import org.calvelin.service.DynamicJFrame;
import org.calvelin.util.TypeConst;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * The window of a service type without a window of its own: it shows the service's metadata as
 * its server gives it, and reads it again on Refresh.
 */
public class ServiceJFrame extends DynamicJFrame implements ServiceGuiDef {

    private final Element serviceAddress;

    private final PasswordHandler passwordHandler;

    private final JTextArea metaArea = new JTextArea(25, 60);

    public ServiceJFrame(String serviceType, Element serviceAddress, PasswordHandler passwordHandler) {
        // The title and the ID use the service handle: the title its short form, the ID its last
        // service handle.
        super(serviceType + ": " + Handle.toShort(serviceAddress));
        this.serviceAddress = serviceAddress;
        this.passwordHandler = passwordHandler;
        setID(Handle.getLastServiceHandle(serviceAddress));
        // Closing only hides the window, as the Close button does, so the same frame can be shown
        // again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        metaArea.setEditable(false);
        JButton refresh = new JButton("Refresh");
        refresh.addActionListener(e -> showMeta());
        JButton close = new JButton("Close");
        close.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(refresh);
        buttons.add(close);
        getContentPane().add(new JScrollPane(metaArea), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        // pack runs before any text is set, so the window size comes from the 25 by 60 text area
        // and not from the length of the metadata.
        showMeta();
    }

    /**
     * Shows the service's metadata as its server gives it, or why it could not be read.
     */
    private void showMeta() {
        try {
            Element meta = readServiceMeta(serviceAddress, passwordHandler);
            metaArea.setText(meta != null ? XmlHandler.xmlToFormattedString(meta)
                    : "The server does not hold the service " + Handle.toShort(serviceAddress) + ".");
            // Moves the caret to the start so the scroll pane shows the top of the text, not the
            // place setText left the caret.
            metaArea.setCaretPosition(0);
        } catch (Exception e) {
            metaArea.setText("The metadata of the service could not be read: " + e.getMessage());
        }
    }

    /**
     * Reads a service's metadata from its server (getAllServiceMeta of its top-level service).
     * @return its Service_Meta element, or null when the server does not hold the service
     */
    public static Element readServiceMeta(Element serviceAddress, PasswordHandler passwordHandler) throws Exception {
        Element path = serviceAddress;
        // The query names only the top-level service, so the nested handles are stripped until no
        // separator is left; the loop below then picks out the requested service by its full
        // address.
        while (Handle.separatorCount(path) > 0) {
            path = Handle.removeLastServiceHandle(path);
        }
        ArrayList names = new ArrayList();
        names.add(Handle.getLastServiceHandle(path));
        ArrayList params = new ArrayList();
        // The method takes one parameter: the list of service names.
        params.add(names);
        Element serverHandle = Handle.createNewServerHandle(Handle.getURL(serviceAddress));
        Element all = (Element) new CallObject().call(MethodFactory.createMethodCall("getAllServiceMeta",
                TypeConst.ELEMENT, serverHandle, params, passwordHandler));
        String wanted = Handle.toShort(serviceAddress);
        // The first result whose Service_URI, in short form, equals the requested address is
        // returned; if none matches, the result is null.
        for (Element meta : all.getElementChildren()) {
            Element uri = meta.getChild("Service_URI");
            if (uri != null && uri.hasChildren() && Handle.toShort(uri.getElementChildAtIndex(0)).equals(wanted)) {
                return meta;
            }
        }
        return null;
    }
}
