/*
 * Tests that link data comes back intact after it is written to XML and parsed again. Each
 * round-trip test builds a link object, serializes it with a named parser or the Parsers registry,
 * and often sends the element through text with reread, so the parse sees only what the string
 * form kept. The assertions then compare IDs, handle parts and values. Other tests check which
 * parsers the registry accepts, the rules for lists of link methods, and that every listed class
 * produces a template naming that class.
 */
package org.calvelin.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.calmebex.tree.Tree;
import org.calmebex.tree.TreeNode;
import org.calvelin.call.Handle;
import org.calvelin.call.ParamInfo;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.service.link.AssociatedLink;
import org.calvelin.service.link.LinkConfig;
import org.calvelin.service.link.Link_NM;
import org.calvelin.service.link.PermanentLink;
import org.calvelin.service.spec.LinkSpec;
import org.calvelin.util.classloader.LoadObject;
import org.junit.Test;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * Link sets, link specs and dynamic link trees written as XML text and read back.
 */
public class LinkParsersTest {

    private static final String URL = "http://localhost:8888";

    /**
     * The element is turned into a string and parsed again, so the test checks the text form and
     * not an element object that could still share state with the original.
     */
    private static Element reread(Element elem) throws Exception {
        return XmlHandler.stringToElement(XmlHandler.xmlToString(elem));
    }

    @Test
    public void permanentLinksRoundTrip() throws Exception {
        PermanentLink links = new PermanentLink();
        // The handle is the server URL with service s2 appended, and it is compared as text after
        // the round trip.
        Element toHandle = Handle.addToHandle(Handle.createNewUrlHandle(URL), Handle.asHandleElement("s2"));
        links.addLinkToService("s2", toHandle);
        // a link held as a service id is written as that service's handle part
        links.addLinkToService("s3", "s3");
        links.addLinkFromService("s1", Handle.addToHandle(Handle.createNewUrlHandle(URL), Handle.asHandleElement("s1")));

        PermanentLink read = (PermanentLink) new PermanentLinkParser().parse(reread(new PermanentLinkParser().serialize(links)));

        // The expected lists follow the order in which the IDs were added: s2 before s3.
        assertEquals(Arrays.asList("s2", "s3"), read.getAllLinkToServiceIDs());
        assertEquals(Arrays.asList("s1"), read.getAllLinkFromServiceIDs());
        assertEquals(XmlHandler.xmlToString(toHandle), XmlHandler.xmlToString((Element) read.getLinkToService("s2")));
        // A link given only as a service ID is read back as an element whose last service part is
        // that ID.
        assertEquals("s3", Handle.getLastServiceHandle((Element) read.getLinkToService("s3")));
        assertEquals(URL, Handle.getURL((Element) read.getLinkFromService("s1")));
    }

    @Test
    public void associatedLinksRoundTripThroughRegistry() throws Exception {
        AssociatedLink links = new AssociatedLink();
        links.addLink("other", Handle.createNewServerHandle("http://localhost:9999"));

        // No parser is named here, so the registry must choose the AssociatedLink parser for both
        // writing and reading, as the instanceof check confirms.
        String text = Parsers.serializeToString(links);
        Object read = Parsers.parse(text);

        assertTrue(read instanceof AssociatedLink);
        assertEquals(Arrays.asList("other"), ((AssociatedLink) read).getAllLinkIDs());
        // A handle made by createNewServerHandle ends in the part HttpServer.
        assertEquals("HttpServer", Handle.getLastServiceHandle((Element) ((AssociatedLink) read).getLink("other")));
        // an element that names no parser is handed back as it is; other objects go out as text
        assertEquals("Plain", ((Element) Parsers.parse("<Plain>x</Plain>")).getName());
        assertEquals("12", Parsers.serializeToString(Integer.valueOf(12)));
    }

    @Test
    public void linkSpecTravelsAsACallParameter() throws Exception {
        LinkSpec spec = new LinkSpec();
        // These values are checked below with a delta of 0f, so each float must survive its text
        // form exactly: 0.4f has to parse back to 0.4f.
        spec.linkThreshold = 0.4f;
        spec.monitorThreshold = 0.1f;
        spec.linkNumber = 3;
        spec.monitorNumber = 2;
        spec.possibleNumber = 5;
        spec.linkIncrement = 0.1f;
        spec.linkWeightDec = 0.05f;
        // Adding a method to an empty list gives just "Memory", which is the value expected after
        // reading.
        spec.linkMethod = LinkConfig.addLinkMethod("", "Memory");
        spec.functionActivate = "Function Linear";
        spec.functionConfig.put("slope", "2");

        // The spec is wrapped as a call parameter, written with toXml, sent through text, and
        // unwrapped with fromXml and getValue.
        LinkSpec read = (LinkSpec) ParamInfo.fromXml(reread(new ParamInfo(spec).toXml())).getValue();

        assertEquals(0.4f, read.linkThreshold, 0f);
        assertEquals(0.1f, read.monitorThreshold, 0f);
        assertEquals(3, read.linkNumber);
        assertEquals(2, read.monitorNumber);
        assertEquals(5, read.possibleNumber);
        assertEquals(0.1f, read.linkIncrement, 0f);
        assertEquals(0.05f, read.linkWeightDec, 0f);
        assertEquals("Memory", read.linkMethod);
        assertEquals("Function Linear", read.functionActivate);
        assertEquals("2", read.functionConfig.get("slope"));
    }

    @Test
    public void linkMethodsAreListedOnceAndMustBeKnown() throws Exception {
        // Methods are joined with colons: adding Memory and then Keyword gives "Memory:Keyword".
        String methods = LinkConfig.addLinkMethod("", "Memory");
        methods = LinkConfig.addLinkMethod(methods, "Keyword");
        // Adding a method that is already listed leaves the list unchanged.
        assertEquals("Memory:Keyword", LinkConfig.addLinkMethod(methods, "Memory"));
        try {
            // A method name that is not known must throw, and only the catch branch lets the test
            // pass.
            LinkConfig.addLinkMethod(methods, "Telepathy");
            fail("an unknown method must be refused");
        } catch (Exception e) {
            assertEquals("Memory:Keyword", methods);
        }
    }

    @Test
    public void dynamicLinkTreeRoundTripAndText() throws Exception {
        // The root "server" holds s1 with value 0.5, and s1 holds s2 with value 0.25, all typed as
        // Float.
        Tree tree = new Tree("server", Float.class.getName());
        TreeNode s1 = new TreeNode("s1", Float.class.getName());
        s1.setValue(Float.valueOf(0.5f));
        TreeNode s2 = new TreeNode("s2", Float.class.getName());
        s2.setValue(Float.valueOf(0.25f));
        s1.addChildNode(s2);
        tree.addChildNode(s1);
        DynamicLinkParser parser = new DynamicLinkParser();

        Link_NM read = (Link_NM) parser.parse(reread(parser.serialize(new Link_NM(tree))));

        assertEquals("server", read.getLinkTree().getName());
        assertEquals(Float.valueOf(0.25f), read.getLinkTree().getChildNode("s1").getChildNode("s2").getValue());
        // Each node prints as "name: value", indented three spaces for each level below the first
        // child. So s1 prints as "s1: 0.5" and s2 as "   s2: 0.25".
        assertEquals("s1: 0.5\n   s2: 0.25\n", parser.dynamicLinksToString(read.getLinkTree(), true, ""));
        // With false the values are left out, and the prefix "> " comes before the indentation on
        // every line.
        assertEquals("> s1\n>    s2\n", parser.dynamicLinksToString(read.getLinkTree(), false, "> "));
        // A tree with no children gives the fixed text "No dynamic links." instead of an empty
        // string.
        assertEquals("No dynamic links.", parser.dynamicLinksToString(new Tree("empty", null), true, ""));
    }

    @Test
    public void onlyParserDefsAreRegistered() {
        // A parser object is accepted and its type name is listed among the parsed classes.
        assertTrue(Parsers.addParser("some.Type", new AssociatedLinkParser()));
        assertTrue(Parsers.getParsedClasses().contains("some.Type"));
        // A non-parser object such as an ArrayList is refused with false, and its type is not
        // recorded.
        assertTrue(!Parsers.addParser("other.Type", new ArrayList()));
        assertTrue(!Parsers.getParsedClasses().contains("other.Type"));
    }

    @Test
    public void everyListedParsedClassGivesATemplate() throws Exception {
        // as the Parser module's "Create Template" does for each class it lists
        for (Class<?> parsedClass : new Class<?>[] { AssociatedLink.class, PermanentLink.class, LinkSpec.class,
                Link_NM.class, ServiceMeta.class }) {
            // Each class is loaded by name and created with its no-argument constructor, so every
            // class in the list needs one.
            Object empty = LoadObject.getClass(parsedClass.getName()).newInstance();
            // The class name is the assertion message, so a failure names the class that gave no
            // template.
            assertTrue(parsedClass.getName(), Parsers.serializeToString(empty).contains(parsedClass.getName()));
        }
        // The empty Link_NM template has Dynamic_Links as its root element.
        assertTrue(Parsers.serializeToString(new Link_NM()).startsWith("<Dynamic_Links"));
    }
}
