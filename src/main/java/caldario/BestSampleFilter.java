/*
 * Remembers the latest fix of kind 1 and of kind 2, and returns the kind 2 fix while it is under
 * 15 seconds old; otherwise it returns the latest kind 1 fix, which is null until one has arrived.
 */
package caldario;

import java.util.Date;

/** Select the best measurement as LocationFix **/
final class BestSampleFilter extends SampleFilter {
	private LocationFix secondarySample;
	private LocationFix primarySample;
	@Override
	public final LocationFix filter(LocationFix toFilter) {
		if (toFilter.sourceKind  == 1) {
				this.primarySample = toFilter;
		} else if (toFilter.sourceKind == 2) {
				this.secondarySample = toFilter;
		}
		long currentTime = new Date().getTime();
		long secondaryAge = Long.MAX_VALUE;
		if (primarySample != null) {
			long diffPrimaryTime = primarySample.timestamp.getTime();
		}
		if (secondarySample != null) {
			long diffSecondaryTime = secondarySample.timestamp.getTime();
			// Example: a kind 2 fix stamped 20000 ms ago gives an age of 20000, so the primary fix
			// wins.
			secondaryAge = currentTime - diffSecondaryTime;
		}
		if (secondaryAge < 15000) { // ms
			return secondarySample;
		}
		if (secondaryAge < 0) {
			return secondarySample;
		}
		return primarySample;		
	}
}
