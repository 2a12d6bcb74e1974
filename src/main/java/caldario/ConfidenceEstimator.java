/*
 * Turns a stream of site reports into a coarse confidence value through one shared instance, whose
 * SlidingCounter remembers recent site keys; addSample feeds a separate RollingAverage.
 */
package caldario;

final class ConfidenceEstimator {

	private static ConfidenceEstimator _instance;
	private RollingAverage averager;
	private SlidingCounter counter;
	
	private ConfidenceEstimator()
	{
		averager = new RollingAverage(100, 100);
		counter = new SlidingCounter(100, 100);
	}
	
	public static ConfidenceEstimator getInstance()
	{
		if ( _instance == null )
		{
			_instance = new ConfidenceEstimator();
		}
		return _instance;
	}

	public final synchronized double estimate(int site, int setting) 
	{
		double result = 0.0;
		counter.add(site, 0);
		// Example: the first report gives 0.3f widened to double (about 0.3000000119); later
		// reports give 1.0 if every kept entry has the same site, else 0.5.
		switch ( counter.entries.size() ) {
			case 0:
				break;			
			case 1:
				result = 0.3f;
				break;
			default:
				switch ( counter.counts.size() ) {
					case 0:
						break;
					case 1:
						result = 1.0f;
						break;
					default:
						result = 0.5f;
						break;						
				}
				break;
		}
		return result;
	}

	public final synchronized void addSample(double d) {
		averager.add(d);
	}
	
}
