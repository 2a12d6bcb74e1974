/*
 * Evaluates the Gaussian probability density for a set mean and standard deviation, both zero
 * until set.
 */
package caldario;

final class NormalDistribution {
	private static final double SQRT_2PI = Math.sqrt(Math.PI + Math.PI);
	private double sigma = 0.0;
	private double mean = 0.0;

	public final double density(double x) {
		double ret = 1.0 / (sigma * SQRT_2PI);
		// Example: mean 0, sigma 1, x 0 gives 1/sqrt(2π), about 0.399.
		double y = (x - mean) / sigma;
		ret *= Math.pow(Math.E, -0.5 * y * y);
		return ret;
	}

	public final void setSigma(double sigma) {
		this.sigma = sigma;
	}

	public final void setMean(double mean) {
		this.mean = mean;
	}
}
