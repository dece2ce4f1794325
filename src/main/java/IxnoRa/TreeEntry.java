/*
 * Tree entry that wraps a TreeNode with its parent, position, label and visibility flag. The
 * no-argument constructor builds an entry with no parent, position -1 and an empty label.
 */
package IxnoRa;

import java.util.Vector;

public class TreeEntry extends BaseEntry
{

	private int startLine = 0;
	private int endLine = 0;
	private int startColumn = 0;
	private int endColumn = 0;
	public int position = -1;
	protected TreeNode node = null;
	private TreeNode parent = null;
	public boolean visible = true;
	private String label = "";
	private Vector children = new Vector();


	public TreeEntry()
	{
		this(null, null, -1, "");
	}

	public TreeEntry(TreeNode node, TreeNode parent, int position, String name)
	{
		// A null node is replaced by a fresh TreeNode tied to the given parent.
		if (node == null)
		{
			node = new TreeNode(parent, "", "entry", "", "entry", new Vector(), new Vector(), -1, -1);
		}
		this.node = node;
		this.parent = parent;
		this.position = position;
		// A non-empty name hides the entry, and an empty name keeps it visible. A null name throws
		// NullPointerException here.
		if (name.length() > 0)
		{
			this.visible = false;
		}

		this.label = name;
	}

	public TreeNode getNode()
	{
		return this.node;
	}

	@Override
	public Object clone()
			throws CloneNotSupportedException
	{
		return super.clone();
	}
}
