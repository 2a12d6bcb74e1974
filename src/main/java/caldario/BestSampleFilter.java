package caldario;

import java.util.Date;

/** Select the best measurement as LocationSample **/
final class BestSampleFilter extends SampleFilter {
	private LocationSample2 secondarySample;
	private LocationSample2 primarySample;
	@Override
	public final LocationSample2 filter(LocationSample2 toFilter) {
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
