package IxnoRa;

/**
 * FunctionRegistry under the name some functions are written against.
 */
public class FunctionContext extends FunctionRegistry {
}
