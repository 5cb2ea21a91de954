/*
 * Implements the XMLFactory creation methods by calling the matching constructor of each model
 * class directly, with no caching or shared state.
 */
package org.melrafen.model;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.melrafen.abs.Attribute;
import org.melrafen.abs.Document;
import org.melrafen.abs.Element;
import org.melrafen.abs.Node;
import org.melrafen.abs.XMLFactory;
import org.melrafen.abs.XMLReader;
import org.melrafen.abs.XMLWriter;

/**
 * XML工厂实现
 */
public class XMLFactoryImpl extends XMLFactory
{
	/**
	 * No input is bound, so this reader is used through read(InputStream).
	 */
	public XMLReader createReader() throws Exception
	{
		return new XMLReader();
	}

	public XMLReader createReader(InputStream is) throws Exception
	{
		return new XMLReader(is);
	}

	/**
	 * Decodes the file's bytes with the named charset, so the parser sees characters and an
	 * encoding in the XML declaration cannot re-decode them; an unknown charset name or a missing
	 * file throws.
	 */
	public XMLReader createReader(String filePath, String encoding) throws Exception
	{
		return new XMLReader(new InputStreamReader(new FileInputStream(filePath), encoding));
	}

	/**
	 * No stream is bound, so only the static XMLWriter.write methods work.
	 */
	public XMLWriter createWriter() throws Exception
	{
		return new XMLWriter();
	}

	public XMLWriter createWriter(OutputStream os) throws Exception
	{
		return new XMLWriter(os);
	}

	public Document createDocument() throws Exception
	{
		return new Document();
	}

	public Attribute createAttribute(String name, String value)
	{
		return new Attribute(name, value);
	}

	public Node createNode()
	{
		return new Node();
	}

	public Node createNode(String text)
	{
		return new Node(text);
	}

	public Element createElement()
	{
		return new Element();
	}

	public Element createElement(String name)
	{
		return new Element(name);
	}

	public Element createElement(String name, String text)
	{
		return new Element(name, text);
	}
}
