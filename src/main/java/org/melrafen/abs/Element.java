package org.melrafen.abs;

import java.util.ArrayList;
import java.util.Vector;

/**
 * XML元素: a name, its attributes in the order they were set, its text and its child nodes.
 */
public class Element extends Node
{
	private String name;
	/**
	 * Kept in the order first set, and the writer outputs attributes in this order.
	 */
	private ArrayList<Attribute> attributes = new ArrayList<Attribute>();
	private Vector<Node> children = new Vector<Node>();

	public Element()
	{
	}

	public Element(String name)
	{
		this.name = name;
	}

	public Element(String name, String text)
	{
		this.name = name;
		this.text = text;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return 文本内容, "" 若没有文本
	 */
	@Override
	public String getText()
	{
		return text == null ? "" : text;
	}

	public ArrayList<Attribute> getAttributes()
	{
		return attributes;
	}

	/**
	 * Names compare case-sensitively. Returns null when no attribute has the name.
	 */
	public String getAttributeValue(String attrName)
	{
		for (Attribute attribute : attributes)
		{
			if (attribute.getName().equals(attrName))
			{
				return attribute.getValue();
			}
		}
		return null;
	}

	/**
	 * An existing name keeps its position and only its value changes.
	 */
	public Element setAttribute(String attrName, String value)
	{
		for (Attribute attribute : attributes)
		{
			if (attribute.getName().equals(attrName))
			{
				attribute.setValue(value);
				return this;
			}
		}
		attributes.add(new Attribute(attrName, value));
		return this;
	}

	public boolean removeAttribute(String attrName)
	{
		// Removes every attribute with the name and returns true if any was removed.
		return attributes.removeIf(attribute -> attribute.getName().equals(attrName));
	}

	/**
	 * 添加子节点; a node that has a parent is moved here from it.
	 * @return 此元素
	 */
	public Element addContent(Node child)
	{
		// Detaching first keeps the node in one child list only, so re-adding a child moves it to
		// the end.
		child.detach();
		child.parent = this;
		children.add(child);
		return this;
	}

	/**
	 * @return 子节点 (the live list)
	 */
	public Vector<Node> getChildren()
	{
		return children;
	}

	public boolean hasChildren()
	{
		// Only elements count; text nodes do not.
		return getElementChildren().size() > 0;
	}

	/**
	 * @return 子元素, without the text nodes
	 */
	public ArrayList<Element> getElementChildren()
	{
		ArrayList<Element> elements = new ArrayList<Element>();
		for (Node child : children)
		{
			if (child instanceof Element)
			{
				elements.add((Element)child);
			}
		}
		return elements;
	}

	/**
	 * @return 第一个具有此名称的子元素, 或 null
	 */
	public Element getChild(String childName)
	{
		for (Element child : getElementChildren())
		{
			if (child.getName().equals(childName))
			{
				return child;
			}
		}
		return null;
	}

	/**
	 * @return 索引处的子元素 (counting elements only)
	 */
	public Element getElementChildAtIndex(int index)
	{
		// Throws IndexOutOfBoundsException when the index is outside the element children.
		return getElementChildren().get(index);
	}

	public boolean removeChild(String childName)
	{
		// Removes only the first child element with this name.
		Element child = getChild(childName);
		if (child != null)
		{
			child.detach();
		}
		return child != null;
	}

	/**
	 * 深度复制, without a parent
	 */
	@Override
	public Element clone()
	{
		Element copy = (Element)super.clone();
		// super.clone shares the original's lists, so both must be replaced before addContent, or
		// the copies would be added to the original.
		copy.children = new Vector<Node>();
		copy.attributes = new ArrayList<Attribute>();
		for (Attribute attribute : attributes)
		{
			copy.attributes.add(new Attribute(attribute.getName(), attribute.getValue()));
		}
		for (Node child : children)
		{
			copy.addContent(child.clone());
		}
		return copy;
	}

	@Override
	public String toString()
	{
		return XMLWriter.write(this, false);
	}
}
