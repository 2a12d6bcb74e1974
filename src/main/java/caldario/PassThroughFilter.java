/*
 * Returns its input unchanged; FilterChain adds it only when the pressure sensor is ready.
 */
package caldario;

final class PassThroughFilter extends SampleFilter {
	@Override
	public final LocationFix filter(LocationFix sample) {
		return sample;
	}
}
