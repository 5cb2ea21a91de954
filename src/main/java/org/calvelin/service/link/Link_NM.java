package org.calvelin.service.link;

import org.calmebex.tree.Tree;

/**
 * The dynamic links of a network as a tree: the tree is named after the server, its nodes are
 * services named by their id with the link weight as value, and a node's children are the
 * services it links to.
 */
public class Link_NM {

	private Tree linkTree;

	/**
	 * Constructor for no links yet: an unnamed tree of link weights (a parsed class's template).
	 */
	public Link_NM() {
		// The Float class name makes the nodes' values Float link weights.
		this(new Tree("", Float.class.getName()));
	}// Constructor

	/**
	 * Constructor for the links held by a tree.
	 */
	public Link_NM(Tree linkTree) {
		// The tree is kept as given, so changes made through getLinkTree change these links.
		this.linkTree = linkTree;
	}// Constructor

	public Tree getLinkTree() {
		return linkTree;
	}// getLinkTree

}// Link_NM
