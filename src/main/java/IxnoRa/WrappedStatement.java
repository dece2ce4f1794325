package IxnoRa;

/**
 * A ParameterList under its older name.
 */
public class WrappedStatement extends ParameterList {
}
