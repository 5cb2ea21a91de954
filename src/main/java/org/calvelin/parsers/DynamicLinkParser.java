package org.calvelin.parsers;

import org.calmebex.def.ParserDef;
import org.calmebex.tree.Tree;
import org.calmebex.tree.TreeNode;
import org.calvelin.service.link.Link_NM;
import org.calvelin.util.ObjectHandler;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * Converts a Link_NM to and from a Dynamic_Links element, and writes its link tree as indented
 * text. Each tree node is a Link element with a Name attribute, a Value attribute when it has a
 * value, and its links as child Link elements; the root carries the tree name and the class of
 * the values:
 * <pre>
 * &lt;Dynamic_Links Name="server" Value_Class="java.lang.Float"&gt;
 *   &lt;Link Name="s1" Value="0.5"&gt;&lt;Link Name="s2" Value="0.2"/&gt;&lt;/Link&gt;
 * &lt;/Dynamic_Links&gt;
 * </pre>
 */
public class DynamicLinkParser implements ParserDef {

	public Element serialize(Object toSerialize) throws Exception {

		// Anything but a Link_NM throws ClassCastException.
		Tree linkTree = ((Link_NM) toSerialize).getLinkTree();
		Element linkElem = XMLFactory.getInstance().createElement("Dynamic_Links");
		if (linkTree.getName() != null) linkElem.setAttribute("Name", linkTree.getName());
		if (linkTree.getValueClassName() != null) linkElem.setAttribute("Value_Class", linkTree.getValueClassName());
		addLinks(linkElem, linkTree);
		return linkElem;
	}

	private void addLinks(Element parentElem, TreeNode parentNode) {
		for (TreeNode node : parentNode.getChildNodes()) {
			Element nextElem = XMLFactory.getInstance().createElement("Link");
			nextElem.setAttribute("Name", node.getName());
			// The value is written as text; parse reads it back through Value_Class.
			if (node.getValue() != null) nextElem.setAttribute("Value", String.valueOf(node.getValue()));
			addLinks(nextElem, node);
			parentElem.addContent(nextElem);
		}
	}

	/**
	 * Values are read back as the Value_Class names them when that is a String, Boolean or
	 * number class, and as text otherwise.
	 */
	public Object parse(Element toParse) throws Exception {

		// A missing attribute gives a null tree name or value class.
		Tree linkTree = new Tree(toParse.getAttributeValue("Name"), toParse.getAttributeValue("Value_Class"));
		readLinks(toParse, linkTree, linkTree.getValueClassName());
		return new Link_NM(linkTree);
	}

	private void readLinks(Element parentElem, TreeNode parentNode, String valueClass) {
		for (Element nextElem : parentElem.getElementChildren()) {
			// Non-Link children are skipped together with everything below them.
			if (nextElem.getName().equals("Link")) {
				TreeNode node = new TreeNode(nextElem.getAttributeValue("Name"), valueClass);
				String value = nextElem.getAttributeValue("Value");
				if (value != null) {
					Object typed = ObjectHandler.valueFromString(valueClass, value);
					// When the text cannot be typed, the node keeps it as a string.
					node.setValue((typed == null) ? value : typed);
				}
				readLinks(nextElem, node, valueClass);
				// A node is added after its own subtree is read, and nodes keep their element
				// order.
				parentNode.addChildNode(node);
			}
		}
	}

	/**
	 * Returns the nodes below a tree node as text, one per line: the name, then ": value" when
	 * showValues is set and the node has a value; each level is indented three spaces further.
	 * @param indent the text put before the first level
	 * @return the text, or "No dynamic links." when the node has no links
	 */
	public String dynamicLinksToString(TreeNode linkTree, boolean showValues, String indent) {
		StringBuilder text = new StringBuilder();
		appendLinks(text, linkTree, showValues, indent);
		// An empty tree and a node with no links give the same message.
		return (text.length() == 0) ? "No dynamic links." : text.toString();
	}

	private void appendLinks(StringBuilder text, TreeNode parentNode, boolean showValues, String indent) {
		for (TreeNode node : parentNode.getChildNodes()) {
			text.append(indent).append(node.getName());
			if (showValues && node.getValue() != null) text.append(": ").append(node.getValue());
			text.append("\n");
			// Each level adds three spaces; with indent "", s1 linking to s2 gives "s1\n   s2\n".
			appendLinks(text, node, showValues, indent + "   ");
		}
	}
}
