/*
 * Registers the default switches and numeric values for the optional positioning steps under
 * string keys in the inherited settings map, each wrapped in a Setting bound to this instance.
 */
package caldario;

final class DefaultSettings
  extends SettingsBase
{
  public DefaultSettings()
  {
    this.settings.put("CalcAccuracy_On", new Setting(this, false));
    this.settings.put("GPSAffinity_On", new Setting(this, true));
    this.settings.put("ExcludedRefPoints_On", new Setting(this, false));
    this.settings.put("SpaceInterpolation_On", new Setting(this, false));
    this.settings.put("SpaceInterpolation_Value", new Setting(this, 5));
    this.settings.put("FloorChange_On", new Setting(this, false));
    this.settings.put("QualityBarriere_On", new Setting(this, false));
    this.settings.put("TimeInterpolation_On", new Setting(this, true));
    // The F-suffixed literals register these as float settings, unlike the int spatial value
    // above.
    this.settings.put("TimeInterpolation_DFactor", new Setting(this, 0.1F));
    this.settings.put("TimeInterpolation_PFactor", new Setting(this, 0.15F));
  }
}
