package IxnoRa;

/**
 * A response handed to a ResponseHandler.
 */
public interface Response
{
}
