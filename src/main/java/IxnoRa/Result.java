package IxnoRa;

/**
 * What a FunctionFactory makes from the expression it matched.
 */
public interface Result {
}
