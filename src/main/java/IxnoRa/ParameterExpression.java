package IxnoRa;

/**
 * A statement parameter (?), whose value is bound later.
 */
public class ParameterExpression extends Expression {
}
