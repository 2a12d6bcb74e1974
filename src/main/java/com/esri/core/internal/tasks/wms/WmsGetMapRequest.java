/*
 * Describes one WMS GetMap call and turns it into query parameters. getParams starts from the base
 * map of version, service and request name. It adds the layer list, coordinate system, bounding
 * box, image size, transparency, styles and format. isValid tells whether the required fields are
 * set, including the layers and extent that getParams dereferences.
 */
package com.esri.core.internal.tasks.wms;

import com.esri.core.geometry.Envelope;
import com.esri.core.internal.util.StringUtils;

import java.util.Map;

public class WmsGetMapRequest extends WmsRequest {

	private static final long serialVersionUID = 1L;

	private String[] layers = null;
	String format;
	private String crs;
	private Envelope extent;
	private int width = -1;
	private int height = -1;
	private boolean transparent;

	public WmsGetMapRequest(String version, String[] layers, String crs,
			Envelope extent, int width, int height, String format,
			boolean transparent) {
		super("GetMap");

		setVersion(version);
		if (format != null) {
			this.format = format;
		} else {
			// A null format falls back to PNG; an empty string is kept here and later left out of
			// the parameters.
			this.format = "image/png";
		}

		this.layers = layers;
		this.crs = crs;

		setExtent(extent);

		setWidth(width);
		setHeight(height);

		this.transparent = transparent;
	}

	public String[] getLayers() {
		return layers;
	}

	public String getCrs() {
		return crs;
	}

	public void setExtent(Envelope extent) {
		this.extent = extent;
	}

	public Envelope getExtent() {
		return extent;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = super.getParams();

		map.put("LAYERS", StringUtils.join(layers, ","));

		String crsParamName;
		// WMS 1.3.0 names the parameter CRS and earlier versions use SRS; a null version also gets
		// SRS.
		if ("1.3.0".equals(version)) {
			crsParamName = "CRS";
		} else {
			crsParamName = "SRS";
		}

		map.put(crsParamName, crs);

		// Latitude-first systems get BBOX as miny,minx,maxy,maxx. For example, 1.3.0 with
		// EPSG:4326 and x -180..180, y -90..90 yields "-90.0,-180.0,90.0,180.0".
		if(WmsCrs.isLatFirstAxisOrder(version, crs)){
			map.put("BBOX", String.format("%s,%s,%s,%s", extent.getYMin(), extent.getXMin(),
					extent.getYMax(), extent.getXMax()));
		}else{
			map.put("BBOX", String.format("%s,%s,%s,%s", extent.getXMin(), extent.getYMin(),
					extent.getXMax(), extent.getYMax()));
		}
		map.put("WIDTH", Integer.toString(width));
		map.put("HEIGHT", Integer.toString(height));
		map.put("TRANSPARENT", transparent ? "TRUE" : "FALSE");

		StringBuilder sb = new StringBuilder("");

		// one empty style per layer, separated by commas
		for (int i = 1; i < layers.length; i++) {
			sb.append(",");
		}
		// STYLES holds one comma fewer than there are layers: three layers give ",," and one layer
		// gives an empty value.
		map.put("STYLES", sb.toString());
		if (format != null && format.length() > 0) {
			map.put("FORMAT", format);
		}

		return map;
	}

	@Override
	public boolean isValid() {
		// A width and height of 0 pass; the -1 defaults fail.
		return getVersion() != null
				&& getVersion().length() > 0
				&& layers != null
				&& layers.length > 0
				&& crs != null
				&& extent != null
				&& width > -1
				&& height > -1;

	}

}
