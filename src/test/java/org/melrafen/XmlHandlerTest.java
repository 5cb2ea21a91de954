/*
 * Checks XmlHandler parsing and serializing in three tests. The first test has two halves: compact
 * text with escaped attributes, an empty element and non-ASCII text must serialize back character
 * for character, and an element built in code must survive formatted output and parsing again. The
 * other tests check that an encoding declaration inside a string leaves decoded text unchanged and
 * that a missing end tag throws.
 */
package org.melrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.junit.Test;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

/**
 * XML text to elements and back.
 */
public class XmlHandlerTest {

	@Test
	public void roundTripKeepsNamesAttributesTextAndOrder() throws Exception {
		// The serialized text must equal this input exactly, so the escapes are written here in
		// the form xmlToString produces.
		String xml = "<Service_Meta Key=\"a&quot;b&lt;c\" Type=\"Linker\"><Uri>http://localhost:8888/x?a=1&amp;b=2</Uri>"
				+ "<Empty/><Child Key=\"2\">t\u00e9xt</Child><Child Key=\"1\"> </Child></Service_Meta>";
		Element root = XmlHandler.stringToElement(xml);
		assertEquals(xml, XmlHandler.xmlToString(root));

		ArrayList<String> order = new ArrayList<String>();
		for (Element child : root.getElementChildren()) {
			order.add(child.getName() + ":" + child.getAttributeValue("Key") + ":" + child.getText());
		}
		// Expected: null for a missing attribute, empty text for an empty element, whitespace-only
		// text kept, and child order kept.
		assertEquals("[Uri:null:http://localhost:8888/x?a=1&b=2, Empty:null:, Child:2:t\u00e9xt, Child:1: ]", order.toString());
		assertEquals("a\"b<c", root.getAttributeValue("Key"));

		// Values set in code, with line ends and tabs, read back unchanged
		Element made = XMLFactory.getInstance().createElement("Script");
		// XML parsers turn a literal newline or tab in an attribute into a space, so this value
		// survives only if the writer escapes those characters.
		made.setAttribute("Args", "one\ntwo\tthree");
		// XML parsing turns a literal CR LF in text into LF, so the CR survives only if the writer
		// escapes it.
		made.addContent(XMLFactory.getInstance().createElement("Text", "line1\r\nline2 <&>"));
		Element back = XmlHandler.stringToElement(XmlHandler.xmlToFormattedString(made));
		assertEquals("one\ntwo\tthree", back.getAttributeValue("Args"));
		assertEquals("line1\r\nline2 <&>", back.getChild("Text").getText());
	}

	@Test
	public void declaredEncodingDoesNotChangeStringText() throws Exception {
		// The string already holds decoded characters, so the declared encoding must not trigger a
		// second decoding.
		Element root = XmlHandler.stringToElement("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<a>\u00e9</a>");
		assertEquals("\u00e9", root.getText());
	}

	@Test
	public void malformedXmlThrows() {
		// Any exception counts as a pass.
		try {
			XmlHandler.stringToElement("<a><b></a>");
			fail("parsed a document with a missing end tag");
		} catch (Exception expected) {
		}
	}
}
