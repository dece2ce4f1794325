package IxnoRa;

/**
 * An element of an ItemList.
 */
public interface ListItem
{
}
