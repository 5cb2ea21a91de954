/*
 * Serialises an Element tree to XML text, either compact or indented by two spaces per level,
 * escaping text and attribute values. The instance form only encodes that static result as UTF-8
 * onto its stream.
 */
package org.melrafen.abs;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * XML写入器: writes an element and its content as XML text.
 */
public class XMLWriter
{
	private OutputStream os;

	public XMLWriter()
	{
	}

	public XMLWriter(OutputStream os)
	{
		this.os = os;
	}

	/**
	 * 写入文档到输出流
	 */
	public void write(Document document, boolean formatted) throws Exception
	{
		// Needs the stream constructor; the bytes written carry no XML declaration.
		os.write(write(document.getRootElement(), formatted).getBytes(StandardCharsets.UTF_8));
		os.flush();
	}

	/**
	 * @param formatted each element on its own line, indented by its depth
	 * @return 元素的XML文本
	 */
	public static String write(Element element, boolean formatted)
	{
		StringBuilder out = new StringBuilder();
		write(element, formatted, 0, out);
		return out.toString();
	}

	private static void write(Element element, boolean formatted, int depth, StringBuilder out)
	{
		String indent = formatted ? "  ".repeat(depth) : "";
		out.append(indent).append('<').append(element.getName());
		for (Attribute attribute : element.getAttributes())
		{
			out.append(' ').append(attribute.getName()).append("=\"").append(escape(attribute.getValue(), true)).append('"');
		}
		String text = element.getText();
		// True for any child, text nodes included, so an element holding only a text Node still
		// gets a closing tag.
		boolean hasChildElements = !element.getChildren().isEmpty();
		// No text and no children gives a self-closing tag, such as <Constraint .../>.
		if (text.isEmpty() && !hasChildElements)
		{
			out.append("/>");
		}
		else
		{
			// The element's own text is written first, ahead of every child node.
			out.append('>').append(escape(text, false));
			if (hasChildElements)
			{
				for (Node child : element.getChildren())
				{
					if (!(child instanceof Element))
					{
						out.append(escape(child.getText() == null ? "" : child.getText(), false));
						continue;
					}
					// When formatted, only child elements start a new line and text nodes stay
					// inline; for example, formatted <a><b/></a> becomes "<a>\n  <b/>\n</a>".
					if (formatted)
					{
						out.append('\n');
					}
					write((Element)child, formatted, depth + 1, out);
				}
				if (formatted)
				{
					out.append('\n').append(indent);
				}
			}
			out.append("</").append(element.getName()).append('>');
		}
	}

	private static String escape(String value, boolean attribute)
	{
		StringBuilder out = new StringBuilder();
		for (char c : value.toCharArray())
		{
			switch (c)
			{
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				// Quotes need escaping only inside the double-quoted attribute values.
				case '"': out.append(attribute ? "&quot;" : "\""); break;
				// A parser turns raw line ends and tabs in an attribute into spaces, and a raw CR anywhere into LF.
				case '\n': out.append(attribute ? "&#10;" : "\n"); break;
				case '\t': out.append(attribute ? "&#9;" : "\t"); break;
				case '\r': out.append("&#13;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
