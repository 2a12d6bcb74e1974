/* Stand-in for the mapping SDK's image service parameters: how an image service renders an exported image. */
package com.esri.core.map;

public class ImageServiceParameters {
  private String format;
  private String pixelType;
  private String interpolation;
  private int noData = -1;
  private int compressionQuality;
  private int[] bandIds;
  private RenderingRule renderingRule;
  private MosaicRule mosaicRule;

  /** A raster function applied by the service, with its default arguments. */
  public static class RenderingRule {
    private final String rasterFunction;

    public RenderingRule(String rasterFunction) {
      this.rasterFunction = rasterFunction;
    }

    public String toJson() {
      return "{\"rasterFunction\":\"" + rasterFunction + "\"}";
    }
  }

  /** How the service mosaics overlapping rasters, by its method name (e.g. esriMosaicNorthwest). */
  public static class MosaicRule {
    private final String mosaicMethod;

    public MosaicRule(String mosaicMethod) {
      this.mosaicMethod = mosaicMethod;
    }

    public String toJson() {
      return "{\"mosaicMethod\":\"" + mosaicMethod + "\"}";
    }
  }

  /** The image format's REST name, e.g. png, jpgpng. */
  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  /** The pixel type's REST name, e.g. U8, F32. */
  public String getPixelType() {
    return pixelType;
  }

  public void setPixelType(String pixelType) {
    this.pixelType = pixelType;
  }

  /** The resampling's REST name, e.g. RSP_BilinearInterpolation. */
  public String getInterpolation() {
    return interpolation;
  }

  public void setInterpolation(String interpolation) {
    this.interpolation = interpolation;
  }

  /** The pixel value that means no data; -1 leaves it unset. */
  public int getNoData() {
    return noData;
  }

  public void setNoData(int noData) {
    this.noData = noData;
  }

  public int getCompressionQuality() {
    return compressionQuality;
  }

  public void setCompressionQuality(int compressionQuality) {
    this.compressionQuality = compressionQuality;
  }

  public int[] getBandIds() {
    return bandIds;
  }

  public void setBandIds(int[] bandIds) {
    this.bandIds = bandIds;
  }

  public RenderingRule getRenderingRule() {
    return renderingRule;
  }

  public void setRenderingRule(RenderingRule renderingRule) {
    this.renderingRule = renderingRule;
  }

  public MosaicRule getMosaicRule() {
    return mosaicRule;
  }

  public void setMosaicRule(MosaicRule mosaicRule) {
    this.mosaicRule = mosaicRule;
  }
}
