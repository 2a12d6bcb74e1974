/*
 * Runs a LocationFix through each filter in turn and then returns the same object it received.
 * BestSampleFilter is always in the chain; PassThroughFilter is added only when the pressure
 * sensor was ready at construction.
 */
package caldario;

import java.util.ArrayList;
import java.util.Iterator;

final class FilterChain {
	private ArrayList filters = new ArrayList();
	public FilterChain() {
		this.filters.add(new BestSampleFilter());
		PressureSensor ps = PressureSensor.getInstance();
		if (ps.isReady()) {
			this.filters.add(new PassThroughFilter());
		}
	}
	public final LocationFix applyFilters(LocationFix sample) {
		Iterator i = this.filters.iterator();
		while (i.hasNext()) {
			SampleFilter sf = (SampleFilter) i.next();
			sf.filter(sample);
		}
		return sample;
	}
}
