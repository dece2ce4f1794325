package IxnoRa;

/**
 * FunctionBase under the name some functions are written against.
 */
public abstract class SqlFunction extends FunctionBase {
	protected SqlFunction(FunctionContext context, String name, int type, int minArgs, int maxArgs) {
		super(context, name, type, minArgs, maxArgs);
	}
}
