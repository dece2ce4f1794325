package IxnoRa;

/**
 * A condition node: a comparison, AND/OR, NOT, IS NULL, EXISTS.
 */
public abstract class Predicate extends Node {
}
