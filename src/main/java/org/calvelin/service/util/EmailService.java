package org.calvelin.service.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.calvelin.service.Service;
import org.calvelin.util.ServiceConst;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

/**
 * The Email utility service. It sends no mail to the outside: every message is delivered to a
 * local outbox, the folder DATADIR/outbox/&lt;service id&gt;, as one XML file per message, where
 * the user can read it.
 */
public class EmailService extends Service {

    /**
     * Only used in file names; it is changed under the instance lock of sendEmail.
     */
    private int sent;

    public EmailService() {
        category = "Utility";
    }

    public EmailService(String password, String adminKey) {
        super(password, adminKey);
        category = "Utility";
    }

    public EmailService(String password, String adminKey, Element adminDoc) {
        super(password, adminKey, adminDoc);
        category = "Utility";
    }

    private File outbox() {
        // The folder is named by the service id, so a service only sees the messages written under
        // that same id.
        return new File(ServiceConst.DATADIR + "outbox" + File.separator + uuid);
    }

    /**
     * Puts a message from the parent service into the outbox.
     * @param to the address it is for
     * @return false, keeping nothing, if the address has no "@"
     */
    public synchronized Boolean sendEmail(String to, String subject, String text) throws Exception {
        if (to == null || !to.contains("@")) {
            return Boolean.FALSE;
        }
        XMLFactory factory = XMLFactory.getInstance();
        Element message = factory.createElement("Email");
        // The sender is the parent's id, or the service's own when it has no parent.
        message.addContent(factory.createElement("From", parent == null ? uuid : parent.getUUID()));
        message.addContent(factory.createElement("To", to));
        message.addContent(factory.createElement("Date", new Date().toString()));
        message.addContent(factory.createElement("Subject", subject == null ? "" : subject));
        message.addContent(factory.createElement("Text", text == null ? "" : text));
        File outbox = outbox();
        // The folder may not exist yet for a new service. The result is ignored; if the folder
        // cannot be made, the write below throws.
        outbox.mkdirs();
        // The time in ms, then a counter, e.g. "1000_3.xml". The counter tells apart messages
        // written in the same millisecond, and getOutbox orders by both numbers.
        String name = System.currentTimeMillis() + "_" + (++sent) + ".xml";
        Files.write(new File(outbox, name).toPath(), XmlHandler.xmlToFormattedString(message).getBytes(StandardCharsets.UTF_8));
        return Boolean.TRUE;
    }

    /**
     * @return the messages in the outbox, oldest first
     */
    public synchronized ArrayList<Element> getOutbox() throws Exception {
        ArrayList<Element> messages = new ArrayList<Element>();
        File[] files = outbox().listFiles();
        if (files != null) {
            // Sorted by number, not by name: as text "9_1.xml" would come after "10_1.xml". Every
            // file in the folder must be named this way, or parsing throws.
            Arrays.sort(files, (a, b) -> {
                String[] x = a.getName().split("[_.]");
                String[] y = b.getName().split("[_.]");
                int order = Long.compare(Long.parseLong(x[0]), Long.parseLong(y[0]));
                return order != 0 ? order : Integer.compare(Integer.parseInt(x[1]), Integer.parseInt(y[1]));
            });
            for (File file : files) {
                messages.add(XmlHandler.stringToElement(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            }
        }
        return messages;
    }
}
