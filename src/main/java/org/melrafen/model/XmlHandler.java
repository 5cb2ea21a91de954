package org.melrafen.model;

import java.io.InputStream;
import java.io.StringReader;

import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.abs.XMLReader;
import org.melrafen.abs.XMLWriter;

/**
 * XML处理工具: XML text to elements and back.
 */
public class XmlHandler
{
	/**
	 * Trimmed because the parser rejects anything before an XML declaration, whitespace included.
	 */
	public static Element stringToElement(String xml) throws Exception
	{
		// Read as characters, so an encoding named in the XML declaration cannot re-decode the text.
		return new XMLReader(new StringReader(xml.trim())).read().getRootElement();
	}

	public static Element elementFromStream(InputStream is) throws Exception
	{
		return XMLFactory.getInstance().createReader(is).read().getRootElement();
	}

	public static String xmlToString(Element element)
	{
		return XMLWriter.write(element, false);
	}

	public static String xmlToFormattedString(Element element)
	{
		return XMLWriter.write(element, true);
	}

	/**
	 * @return 名为name、文本为text的元素
	 */
	public static Element wrapWithElement(String name, String text)
	{
		// Empty or null text is written as a self-closing element.
		return XMLFactory.getInstance().createElement(name, text);
	}
}
