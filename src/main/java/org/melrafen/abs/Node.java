package org.melrafen.abs;

/**
 * XML节点: a piece of an XML tree (an element, or a run of text) that knows its parent element.
 */
public class Node implements Cloneable
{
	/**
	 * 父元素
	 */
	protected Element parent;

	/**
	 * 文本内容
	 */
	protected String text;

	public Node()
	{
	}

	public Node(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	/**
	 * 从父元素中移除此节点
	 * @return 此节点
	 */
	public Node detach()
	{
		if (parent != null)
		{
			// Vector.remove matches by equals, which Node leaves as identity, so only this object
			// is removed.
			parent.getChildren().remove(this);
			parent = null;
		}
		return this;
	}

	@Override
	public Node clone()
	{
		try
		{
			Node copy = (Node)super.clone();
			// A copy starts outside any tree. Its text is an immutable String and is shared.
			copy.parent = null;
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
