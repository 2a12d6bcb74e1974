/*
 * Settings store prefilled with the normal-distribution defaults that CandidateEvaluator reads:
 * enabled, factor 1.0, negative use on, mode 1.
 */
package caldario;

final class ParameterSet extends SettingsBase {
	/**
	 * Konstruktor
	 */
	public ParameterSet() {
		this.values.put("NormalDistribution_On", new Setting(this, true));
		this.values.put("NormalDistribution_Factor", new Setting(this, 1.0F));
		this.values.put("NormalDistribution_UseNegOn", new Setting(this, true));
		this.values.put("NormalDistribution_Mode", new Setting(this, 1));
	}
}
