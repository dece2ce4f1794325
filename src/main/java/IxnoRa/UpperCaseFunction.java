/*
 * Rewrites a function call whose name StringUtil.matchesName matches against UCASE into an
 * equivalent UPPER call.
 */
package IxnoRa;

final class UpperCaseFunction implements FunctionFactory
{

  @Override
  public Result create( Expression node ) throws Exception
  {
    FunctionExpression function = ( FunctionExpression )node;

    // The first argument is kept only when present; otherwise UPPER gets the second argument
    // alone.
    return function.hasFirstArgument() ? new FunctionExpression( "UPPER", function.getFirstArgument(), function.getSecondArgument() ) :
                                         new FunctionExpression( "UPPER", function.getSecondArgument() );
  }

  @Override
  public boolean matches( Expression node )
  {
    return ( node instanceof FunctionExpression ) && StringUtil.matchesName( "UCASE", node.getName() );
  }
}
