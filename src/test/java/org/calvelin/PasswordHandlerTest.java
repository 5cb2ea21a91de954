/*
 * Checks that PasswordHandler keeps a service password and an admin key per server handle. Each
 * entry can be stored and read back either as an Element or as its XML text, whether compact or
 * formatted. Lookups fail with PasswordException for a handle with no entry and again after
 * removal.
 */
package org.calvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.calvelin.call.Handle;
import org.calvelin.util.exception.PasswordException;
import org.junit.Test;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

public class PasswordHandlerTest {

    /**
     * ServerModule stores a server's credentials by Element (startServer) or by XML text
     * (addServerDetails); ServerHandler reads them back either way; a stopped server's are gone.
     */
    @Test
    public void entriesByElementOrTextAndUnknownThrows() throws Exception {
        PasswordHandler passwords = new PasswordHandler();
        Element server = Handle.createNewServerHandle("http://127.0.0.1:8888");
        passwords.addServicePassword(server, "pw");
        // The admin key goes in under compact XML text, while the password goes in under the
        // Element.
        passwords.addAdminKey(XmlHandler.xmlToString(server), "key");

        // The password is read back with formatted text, so compact and formatted forms must reach
        // the same entry.
        assertEquals("pw", passwords.getServicePassword(XmlHandler.xmlToFormattedString(server)));
        assertEquals("key", passwords.getAdminKey(server));
        // A different port makes a different handle, so both lookups must throw.
        expectPasswordException(passwords, Handle.createNewServerHandle("http://127.0.0.1:9999"));

        passwords.removeServicePassword(server);
        passwords.removeAdminKey(server);
        expectPasswordException(passwords, server);
    }

    /**
     * fail raises an AssertionError, which these catch blocks do not catch, so a lookup that
     * returns a value fails the test.
     */
    private static void expectPasswordException(PasswordHandler passwords, Element handle) {
        try {
            passwords.getServicePassword(handle);
            fail("no PasswordException for an unknown password");
        } catch (PasswordException expected) {
        }
        try {
            passwords.getAdminKey(handle);
            fail("no PasswordException for an unknown admin key");
        } catch (PasswordException expected) {
        }
    }
}
