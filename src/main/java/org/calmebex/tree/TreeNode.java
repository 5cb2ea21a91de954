package org.calmebex.tree;

import java.util.ArrayList;

/**
 * One node of a tree: a name, a value (of the class named by valueClassName) and an ordered list
 * of child nodes. Several children may share a name.
 */
public class TreeNode {

	protected String name;
	protected String valueClassName;
	protected Object value;
	protected ArrayList<TreeNode> childNodes;

	/**
	 * Constructor
	 * 
	 * @param theName
	 *            - the node name
	 * @param theValueClassName
	 *            - the class name of the values the node holds
	 */
	public TreeNode(String theName, String theValueClassName) {
		this.name = theName;
		this.valueClassName = theValueClassName;
		this.value = null;
		// The child list is created here and never reassigned, so it is never null. The value
		// starts null, which toString prints as the name alone.
		this.childNodes = new ArrayList<TreeNode>();
	}// Constructor

	public String getName() {
		return name;
	}// getName

	public String getValueClassName() {
		return valueClassName;
	}// getValueClassName

	public Object getValue() {
		return value;
	}// getValue

	public void setValue(Object theValue) {
		this.value = theValue;
	}// setValue

	/**
	 * Appends the node after the existing children.
	 */
	public void addChildNode(TreeNode childNode) {
		childNodes.add(childNode);
	}// addChildNode

	/**
	 * Removes the last child with the given name, which is the one added most recently.
	 * 
	 * @return true if a child was removed
	 */
	public boolean removeChildNode(String childName) {
		for (int i = childNodes.size() - 1; i >= 0; i--) {
			String nextName = childNodes.get(i).getName();
			// This match is null-aware, so a null name removes a child whose name is null.
			if ((nextName == null) ? childName == null : nextName.equals(childName)) {
				childNodes.remove(i);
				return true;
			}// if
		}// for
		return false;
	}// removeChildNode

	/**
	 * Returns the first child with the given name, or null.
	 */
	public TreeNode getChildNode(String childName) {
		for (TreeNode childNode : childNodes) {
			// A null name never matches here, unlike in removeChildNode.
			if (childName != null && childName.equals(childNode.getName())) {
				return childNode;
			}// if
		}// for
		return null;
	}// getChildNode

	/**
	 * Returns the live list of children, in the order they were added.
	 */
	public ArrayList<TreeNode> getChildNodes() {
		return childNodes;
	}// getChildNodes

	@Override
	public String toString() {
		StringBuilder nodeStr = new StringBuilder();
		toString(nodeStr, "");
		return nodeStr.toString();
	}// toString

	/**
	 * Each node writes one line, "name" or "name: value", and each level is indented three spaces
	 * more than its parent.
	 */
	private void toString(StringBuilder nodeStr, String indent) {
		nodeStr.append(indent).append(name);
		if (value != null) {
			nodeStr.append(": ").append(value);
		}// if
		nodeStr.append("\n");
		// The recursion goes as deep as the tree.
		for (TreeNode childNode : childNodes) {
			childNode.toString(nodeStr, indent + "   ");
		}// for
	}// toString

}// TreeNode
