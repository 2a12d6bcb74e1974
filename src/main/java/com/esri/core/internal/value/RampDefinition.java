/*
 * Holds a color ramp as a start color, an end color and an interpolation algorithm, and writes the
 * three as JSON fields; the Algorithm enum maps each constant to its service string and back.
 */
package com.esri.core.internal.value;

import org.codehaus.jackson.JsonGenerator;

import com.esri.core.internal.util.JsonHelper;

public class RampDefinition {

  public enum Algorithm {

    HSV("esriHSVAlgorithm"), CIELab("esriCIELabAlgorithm"), LabLCh(
        "esriLabLChAlgorithm");

    String value;

    private Algorithm(String value) {
      this.value = value;
    }

    public String getValue() {
      return this.value;
    }

    // Overrided toString()
    @Override
    public String toString() {
      return this.value;
    }

    /**
     * Exact, case-sensitive match on the service string, so "esriCIELabAlgorithm" gives CIELab
     * while "esricielabalgorithm" or an unknown value gives null.
     */
    public static Algorithm fromString(String v) {
      Algorithm alg = null;
      if ("esriHSVAlgorithm".equals(v)) {
        alg = HSV;
      } else if ("esriCIELabAlgorithm".equals(v)) {
        alg = CIELab;
      } else if ("esriLabLChAlgorithm".equals(v)) {
        alg = LabLCh;
      }
      return alg;
    }
  }

  private int fromColor;
  private int toColor;
  private Algorithm algorithm;

  public RampDefinition(int fromColor, int toColor, Algorithm algorithm) {
    super();
    this.fromColor = fromColor;
    this.toColor = toColor;
    this.algorithm = algorithm;
  }

  public int getFromColor() {
    return fromColor;
  }

  public void setFromColor(int fromColor) {
    this.fromColor = fromColor;
  }

  public int getToColor() {
    return toColor;
  }

  public void setToColor(int toColor) {
    this.toColor = toColor;
  }

  public Algorithm getAlgorithm() {
    return algorithm;
  }

  public void setAlgorithm(Algorithm algorithm) {
    this.algorithm = algorithm;
  }

  /**
   * Writes only fields, so the caller must already have opened the enclosing JSON object; a null
   * algorithm fails here on getValue.
   */
  protected void writeJson(JsonGenerator writer) throws Exception {
    JsonHelper.writeColor(writer, "fromColor", fromColor);
    JsonHelper.writeColor(writer, "toColor", toColor);
    writer.writeStringField("algorithm", algorithm.getValue());
  }
}
