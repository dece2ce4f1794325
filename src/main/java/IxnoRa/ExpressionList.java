package IxnoRa;

import java.util.ArrayList;

/**
 * An ordered list of nodes: select items, the arguments of a call, the parts of a clause.
 */
public class ExpressionList<T> extends ArrayList<T> {
}
