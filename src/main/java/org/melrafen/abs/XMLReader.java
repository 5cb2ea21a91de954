/*
 * Parses XML text with the JDK DOM parser, then copies the DOM tree into this package's Element
 * model as tag names, attributes and text, dropping comments and processing instructions. Input is
 * bound either at construction or per call to read(InputStream).
 */
package org.melrafen.abs;

import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * XML阅读器: parses XML with the JDK's parser into the element model.
 */
public class XMLReader
{
	/**
	 * Null after the no-argument constructor, so read() then has no input; such a reader is used
	 * through read(InputStream).
	 */
	private InputSource source;

	public XMLReader()
	{
	}

	public XMLReader(InputStream is)
	{
		this.source = new InputSource(is);
	}

	public XMLReader(Reader reader)
	{
		this.source = new InputSource(reader);
	}

	/**
	 * 读取构造时给出的输入
	 */
	public Document read() throws Exception
	{
		return read(source);
	}

	public Document read(InputStream is) throws Exception
	{
		return read(new InputSource(is));
	}

	private Document read(InputSource input) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		// Any document that carries a DOCTYPE declaration makes parse throw instead of being read.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(null);
		org.w3c.dom.Document dom = builder.parse(input);
		return new Document(toElement(dom.getDocumentElement()));
	}

	/**
	 * Every text and CDATA child of the DOM element is joined into the element's single text
	 * value, not kept as separate Node children.
	 */
	private static Element toElement(org.w3c.dom.Element domElement)
	{
		Element element = new Element(domElement.getTagName());
		org.w3c.dom.NamedNodeMap attrs = domElement.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
		{
			element.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		boolean hasChildElements = false;
		for (org.w3c.dom.Node child = domElement.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof org.w3c.dom.Element)
			{
				hasChildElements = true;
				element.addContent(toElement((org.w3c.dom.Element)child));
			}
			else if (child instanceof org.w3c.dom.Text)
			{
				text.append(child.getNodeValue());
			}
		}
		// The layout whitespace between child elements is not text.
		String value = text.toString();
		// For example, "<a> x <b/></a>" gives text "x", "<a>\n <b/>\n</a>" gives no text, and "<a>
		// x </a>" keeps " x " untrimmed.
		if (!(hasChildElements && value.trim().isEmpty()))
		{
			element.setText(hasChildElements ? value.trim() : value);
		}
		return element;
	}
}
