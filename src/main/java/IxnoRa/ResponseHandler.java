/*
 * Contract for objects that turn a Response into a result and can be reset.
 */
package IxnoRa;

public interface ResponseHandler
{
  void reset();
  Object handle( Response response );
}
