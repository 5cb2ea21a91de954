package org.calmebex.tree;

/**
 * A tree, held as its root node: the root's name names the tree and its children are the top
 * level nodes.
 */
public class Tree extends TreeNode {

	/**
	 * Constructor
	 * 
	 * @param theName
	 *            - the tree name
	 * @param theValueClassName
	 *            - the class name of the values its nodes hold
	 */
	public Tree(String theName, String theValueClassName) {
		// Like any new node, the root starts with a null value and no children.
		super(theName, theValueClassName);
	}// Constructor

}// Tree
