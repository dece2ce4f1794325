/*
 * Pairs a poll() step that may throw with an isReady() check.
 */
package IxnoRa;

public interface Readiness
{
	boolean poll() throws Exception;
	
	boolean isReady();
}
