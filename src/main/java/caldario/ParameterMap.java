/*
 * Registers the filter-chain settings: two switches off, an indoor tolerance of 500.0 and a reset
 * timeout of 20.
 */
package caldario;

final class ParameterMap
  extends SettingsBase
{
  public ParameterMap()
  {
    this.settings.put("RemovEmptyRefPoints_On", new Setting(this, false));
    this.settings.put("RemoveEuclidDist_On", new Setting(this, false));
    this.settings.put("RemoveEuclidDist_IndoorTolerance", new Setting(this, 500.0F));
    this.settings.put("RemoveEuclidDist_ResetTimeout", new Setting(this, 20));
  }
}
