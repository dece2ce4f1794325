package IxnoRa;

import java.util.Vector;

/**
 * A node of a tree; it holds its parent (null for a root). The names, lists and positions it is made with are not
 * kept: nothing reads them.
 */
public class TreeNode
{
	public final TreeNode parent;

	public TreeNode(TreeNode parent, String name, String kind, String label, String labelKind, Vector children,
			Vector attributes, int start, int end)
	{
		this.parent = parent;
	}
}
