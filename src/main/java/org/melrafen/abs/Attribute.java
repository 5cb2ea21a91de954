/*
 * One name and value pair of an XML element; the name is fixed at construction, and only the value
 * can change.
 */
package org.melrafen.abs;

/**
 * XML属性
 */
public class Attribute
{
	private final String name;
	private String value;

	public Attribute(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
