package IxnoRa;

/**
 * Base of the tree entries; entries can be cloned (shallow copies).
 */
public abstract class BaseEntry implements Cloneable
{
}
