/*
 * Base type for the steps of FilterChain, each mapping one LocationFix to another.
 */
package caldario;

abstract class SampleFilter {
	public abstract LocationFix filter(LocationFix toFilter);
}
