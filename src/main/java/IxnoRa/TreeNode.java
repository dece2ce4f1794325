package IxnoRa;

import java.util.Vector;

/**
 * A node of a tree; it holds its parent (null for a root) and the values it was made with. The roles of the
 * strings, vectors and numbers are read from the one caller: two name/kind pairs, child and attribute lists, and
 * start and end positions (-1 when unset).
 */
public class TreeNode
{
	public final TreeNode parent;
	public final String name;
	public final String kind;
	public final String label;
	public final String labelKind;
	public final Vector children;
	public final Vector attributes;
	public final int start;
	public final int end;

	public TreeNode(TreeNode parent, String name, String kind, String label, String labelKind, Vector children,
			Vector attributes, int start, int end)
	{
		this.parent = parent;
		this.name = name;
		this.kind = kind;
		this.label = label;
		this.labelKind = labelKind;
		this.children = children;
		this.attributes = attributes;
		this.start = start;
		this.end = end;
	}
}
