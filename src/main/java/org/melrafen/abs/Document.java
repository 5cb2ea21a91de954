/*
 * Wraps the root element of an XML tree; the no-argument constructor leaves the root null.
 */
package org.melrafen.abs;

/**
 * XML文档: holds the root element.
 */
public class Document
{
	private Element rootElement;

	public Document()
	{
	}

	public Document(Element rootElement)
	{
		this.rootElement = rootElement;
	}

	public Element getRootElement()
	{
		return rootElement;
	}
}
