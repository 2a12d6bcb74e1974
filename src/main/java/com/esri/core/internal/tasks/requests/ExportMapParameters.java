package com.esri.core.internal.tasks.requests;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.internal.value.LayerDefinition;
import com.esri.core.map.TimeExtent;
import com.esri.core.map.TimeOptions;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;

/**
 * Parameters for a map export operation.
 */
public class ExportMapParameters extends MapRequestParameters {

	private static final long serialVersionUID = 1L;

	SpatialReference imageSpatialReference;
	/**
	 * Both sizes start at -1, so no size parameter is sent until both are set to positive values.
	 */
	int width = -1;
	int height = -1;
	String format = "png";
	boolean transparent = true;
	boolean returnJson = false;
	
	String visibleLayers = null;
	
	Map<Integer, String> layerDefinitions = null;

	float dpi = 0;

	Envelope bbox;

	SpatialReference bboxSpatialReference;

	private List<LayerDefinition> dynamicLayers;

	private Map<Integer, TimeOptions> layerTimeOptions;
	private TimeExtent timeExtent;
	
	@Override
	public Map toMap() throws Exception {
		return buildParameters();
	}

	/**
	 * imageSr becomes the bbox spatial reference; imageSpatialReference stays null until set.
	 */
	public ExportMapParameters(Envelope bbox, SpatialReference imageSr,
			int width, int height, List<LayerDefinition> dynamicLayers) {
		super();
		this.bbox = bbox;

		this.width = width;
		this.height = height;
		this.bboxSpatialReference = imageSr;

		this.dynamicLayers = dynamicLayers;

	}

	public ExportMapParameters(Envelope bbox, SpatialReference imageSr,
			int width, int height) {
		this(bbox, imageSr, width, height, null);

	}

	/**
	 * Return the bounding box of the image request.
	 * 
	 * @return - The bounding geometry of the image.
	 */
	public Envelope getBbox() {
		return bbox;
	}

	/**
	 * Set the bounding box of the image request.
	 * 
	 * @param bbox
	 *            - The bounding geometry of the image.
	 */
	public void setBbox(Envelope bbox) {
		this.bbox = bbox;
	}

	/**
	 * Get the width of the exported image in pixels.
	 * 
	 * @return - Width in pixels.
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * Set the width of the exported image in pixels.
	 * 
	 * @param width
	 *            - Width in pixels.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Get the height of the exported image in pixels.
	 * 
	 * @return - Height in pixels.
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * Set the height of the exported image in pixels.
	 * 
	 * @param height
	 *            - Height in pixels.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Get the format of the image being returned.
	 * 
	 * @return - The image format. Default is png.
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * Set the format of the image being returned.
	 * 
	 * @param format
	 *            - The image format.
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * Gets a value indicating if image has a transparent background.
	 * 
	 * @return - If true the image background is transparent. If false the
	 *         background is opaque.
	 */
	public boolean isTransparent() {
		return transparent;
	}

	/**
	 * Sets a value indicating if image has a transparent background. Default is true.
	 * 
	 * @param transparent
	 *            - If true the image background is transparent. If false the
	 *            background is opaque.
	 */
	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	/**
	 * @return The spatial reference of the exported image.
	 */
	public SpatialReference getImageSpatialReference() {
		return imageSpatialReference;
	}

	/**
	 * Set the spatial reference of the exported image.
	 * 
	 * @param imageSpatialReference - The spatial reference of the exported image.
	 */
	public void setImageSpatialReference(SpatialReference imageSpatialReference) {
		this.imageSpatialReference = imageSpatialReference;
	}

	/**
	 * @return True if a JSON response is requested, false if the image itself is requested.
	 */
	public boolean isReturnJson() {
		return returnJson;
	}

	/**
	 * Set to true to request a JSON response, false to request the image
	 * itself (default).
	 * @param returnJson - If true, a JSON response is requested.
	 */
	public void setReturnJson(boolean returnJson) {
		this.returnJson = returnJson;
	}

	public String getVisibleLayers() {
		return visibleLayers;
	}

	/**
	 * The comma separated list with identifiers of those layers to be hidden in the exported map image. 
	 * A blank value is replaced by "-1".
	 */
	public void setVisibleLayers(String s) {
		// A blank string such as "  " becomes "-1", so layers=hide:-1 is still sent. Null clears
		// the value, and then no layers parameter is sent.
		visibleLayers = (s != null && s.trim().length() < 1)? "-1" : s; 
	}
	
	/**
	 * Set the dpi for the exported image. 
	 * If the value is not greater than 0 no dpi is sent in the export request.
	 * 
	 * @param dpi Resolution in dpi ("dots per inch")
	 */
	public void setDpi(float dpi) {
		this.dpi = dpi;
	}

	public List<LayerDefinition> getDynamicLayers() {
		return this.dynamicLayers;
	}

	public void setDynamicLayers(List<LayerDefinition> dynamicLayers) {
		this.dynamicLayers = dynamicLayers;
	}
	

	public Map<Integer, TimeOptions> getLayerTimeOptions() {
		return layerTimeOptions;
	}

	public void setLayerTimeOptions(Map<Integer, TimeOptions> layerTimeOptions) {
		this.layerTimeOptions = layerTimeOptions;
	}

	public TimeExtent getTimeExtent() {
		return timeExtent;
	}

	public void setTimeExtent(TimeExtent timeExtent) {
		this.timeExtent = timeExtent;
	}

	public HashMap<String, String> buildParameters() {
		// A LinkedHashMap keeps the parameters in the order they are added.
		HashMap<String, String> map = new LinkedHashMap<String, String>();

		// f is always sent: image by default, json when returnJson is set.
		map.put("f", (this.returnJson == false) ? "image" : "json");

		if (null != bbox) {
			map.put("bbox", bbox.getXMin() + "," + bbox.getYMin() + ","
					+ bbox.getXMax() + "," + bbox.getYMax());
			// either just the ID or the full spatial reference string
			if (!isSpatialReferenceStringSupported() || !isSpatialReferenceStringEnabled())
			{
				// When spatial reference strings are not used, only the numeric ID is sent, and
				// bboxSR is left out if no bbox reference exists.
				if (bboxSpatialReference != null)
					map.put("bboxSR",
							Integer.toString(bboxSpatialReference.getID()));
			} else
				map.put("bboxSR", spatialReferenceToString(bboxSpatialReference));
		}

		// Sent as width,height; for example, width 800 and height 600 give size=800,600. Left out
		// unless both are positive.
		if (width > 0 && height > 0)
			map.put("size", width + "," + height);

		if (null != format)
			map.put("format", format);

		map.put("transparent", this.transparent ? "true" : "false");

		if (dpi > 0) {
			// The fraction is cut off, so a dpi of 96.7 is sent as 96. Zero or negative sends no
			// dpi.
			map.put("dpi", Integer.toString((int) this.dpi));
		}

		if (null != imageSpatialReference) {
			if (!isSpatialReferenceStringSupported() || !isSpatialReferenceStringEnabled())
				map.put("imageSR", Integer.toString(imageSpatialReference
						.getID()));
			else
				map.put("imageSR", spatialReferenceToString(imageSpatialReference));

		}

		// Entries are joined in map iteration order; {0:"a=1", 3:"b=2"} gives
		// layerDefs=0:a=1;3:b=2. A null or empty map sends nothing.
		if (null != layerDefinitions && !layerDefinitions.isEmpty()) {
			boolean firstItem = true;
			StringBuilder sb = new StringBuilder();

			for (Map.Entry<Integer, String> next : layerDefinitions.entrySet()) {
				if (firstItem)
					firstItem = false;
				else
					sb.append(';');

				sb.append(next.getKey()).append(':').append(next.getValue());
			}

			map.put("layerDefs", sb.toString());
		}

		if ((this.dynamicLayers != null) && !this.dynamicLayers.isEmpty()) {

			StringWriter writer = new StringWriter();
			JsonGenerator generator;

			try {
				generator = JsonHelper.createGenerator(writer);
				generator.writeStartArray();

				for (LayerDefinition definition : dynamicLayers) {
					// Each definition's JSON is inserted raw, without checking, so toJson must
					// return one complete JSON value.
					generator.writeRawValue(definition.toJson());
				}
				generator.writeEndArray();
				generator.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			map.put("dynamicLayers", writer.toString());
		}

		if ((this.layerTimeOptions != null) && !this.layerTimeOptions.isEmpty()) {

			StringWriter writer = new StringWriter();
			JsonGenerator generator;

			try {
				generator = JsonHelper.createGenerator(writer);
				generator.writeStartObject();

				// Builds one object keyed by layer ID as text, for example {"2":{...}}, with each
				// value taken raw from toJson.
				for (Integer id : layerTimeOptions.keySet()) {
					generator.writeFieldName(id.toString());
					generator.writeRawValue(this.layerTimeOptions.get(id).toJson());
				}
				generator.writeEndObject();
				generator.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			map.put("layerTimeOptions", writer.toString());
		}
		
		if ((this.timeExtent != null)) {
			// The time value is exactly TimeExtent.toString().
			map.put("time", this.timeExtent.toString());
		}
		
		// The list names layers to hide, so it is sent with the hide: prefix.
		if( this.visibleLayers != null && this.visibleLayers.trim().length() > 0 )
			map.put("layers", "hide:" + this.visibleLayers);
		
		return map;
	}

	public Map<Integer, String> getLayerDefinitions() {
		return layerDefinitions;
	}

	/**
	 * Sets the layer definitions sent as "layerDefs".
	 * 
	 * @param layerDefinitions
	 *            Map of layer index to definition expression.
	 */
	public void setLayerDefinitions(Map<Integer, String> layerDefinitions) {
		this.layerDefinitions = layerDefinitions;
	}

	@Override
	public boolean requiresCredentials() {
		return false;
	}

}
