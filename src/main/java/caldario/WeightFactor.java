package caldario;

/**
 * Base class for one scoring term. The weight defaults to 1.0 and the id argument is ignored.
 */
abstract class WeightFactor {
	/** Gewicht */
	double weight;

	/**
	 * Konstruktor
	 * @param str Id
	 */
	public WeightFactor(String str) {
		this.weight = 1.0;
	}

	public abstract double computeFactor(FingerprintConverter converter, WifiScan result);
}
