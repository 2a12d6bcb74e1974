/*
 * Singleton that keeps the latest filtered fix and a confidence value, with every access
 * synchronized. Each setSample raises updateCount, so a reader can spot a new fix by comparing
 * counts. Confidence stays -1 until it is set, and LocationUpdater reads it to choose a source.
 */
package caldario;

/** Collects various measurements and makes the result available to clients **/
final class LocationHolder {
	static private LocationHolder instance = null;
	public static LocationHolder getInstance() {
		if (instance == null) {
			instance = new LocationHolder();
		} 
		return instance;
	}
	private LocationHolder() {
		this.confidence = -1;
		this.updateCount = 0;
		this.lastSample = null;
		this.reset();
	}

	private double confidence;
	private int updateCount;
	private LocationFix lastSample;

	private synchronized void reset() {
		this.updateCount = 0;
		this.lastSample = null;
	}

	final synchronized void setConfidence(double confidence) {
		this.confidence = confidence;
	}

	public final synchronized void setSample(LocationFix lastSample) {
		this.lastSample = lastSample;
		this.updateCount++;
	}

	final synchronized double getConfidence() {
		return this.confidence;
	}

	public final synchronized int getUpdateCount() {
		return this.updateCount;
	}

	public final synchronized LocationFix getSample() {
		return this.lastSample;
	}
}
