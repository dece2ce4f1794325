package IxnoRa;

/**
 * A WildcardItem under its older name: the * of a select list.
 */
public class StarColumn extends WildcardItem {
}
