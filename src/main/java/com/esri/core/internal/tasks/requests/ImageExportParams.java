/*
 * Turns export-image settings into the request parameters of an image export. The output format is
 * fixed to f=image, and the bounding box, size, output spatial reference and the options of an
 * ImageServiceParameters are added only when set. Spatial references are written either as JSON or
 * as a numeric ID, depending on two checks inherited from ExportParams.
 */
package com.esri.core.internal.tasks.requests;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.ImageServiceParameters;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters used for ExportImage operations.
 */
public class ImageExportParams extends ExportParams {

	private static final long serialVersionUID = 1L;

	/**
	 * -1 marks the size as unset; size is sent only when both width and height are positive.
	 */
	int width = -1;
	int height = -1;

	SpatialReference imageSpatialReference;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public SpatialReference getImageSpatialReference() {
		return imageSpatialReference;
	}

	public void setImageSpatialReference(SpatialReference imageSpatialReference) {
		this.imageSpatialReference = imageSpatialReference;
	}

	Envelope bbox;
	SpatialReference bboxSpatialReference;

	public Envelope getBbox() {
		return bbox;
	}

	public void setBbox(Envelope bbox) {
		this.bbox = bbox;
	}

	public SpatialReference getBboxSpatialReference() {
		return bboxSpatialReference;
	}

	public void setBboxSpatialReference(SpatialReference bboxSpatialReference) {
		this.bboxSpatialReference = bboxSpatialReference;
	}

	ImageServiceParameters serviceParameters;

	public ImageServiceParameters getServiceParameters() {
		return serviceParameters;
	}

	public void setServiceParameters(
			ImageServiceParameters serviceParameters) {
		this.serviceParameters = serviceParameters;
	}

	@Override
	public Map generateRequestParams() throws Exception {
		return buildParameters();
	}

	public HashMap<String, String> buildParameters() throws Exception {

		// A plain HashMap, so unlike the other parameter classes the order of the parameters is
		// not kept.
		HashMap<String, String> p = new HashMap<String, String>();

		// Required
		p.put("f", "image");

		// Optional
		if (bbox != null) {
			// build string from bbox
			StringBuilder b = new StringBuilder().append(bbox.getXMin())
					.append(',').append(bbox.getYMin()).append(',')
					.append(bbox.getXMax()).append(',').append(bbox.getYMax());

			// The value lists the corners in xmin,ymin,xmax,ymax order.
			p.put("bbox", b.toString());

			if (bboxSpatialReference != null) {
				// The JSON form is used only when JSON spatial references are both supported and
				// enabled; otherwise only the reference's numeric ID is sent.
				if (isJsonSpatialReferenceSupported() && isJsonSpatialReferenceEnabled())
					p.put("bboxSR", spatialReferenceToJson(bboxSpatialReference));
				else if (bboxSpatialReference != null) {
					p.put("bboxSR",
							Integer.toString(bboxSpatialReference.getID()));
				}
			}
		}

		// For example, width 800 and height 600 give size 800,600; a zero or negative value in
		// either leaves size out.
		if (width > 0 && height > 0) {
			StringBuilder b = new StringBuilder().append(width).append(',')
					.append(height);

			p.put("size", b.toString());
		}

		if (imageSpatialReference != null) {
			if (isJsonSpatialReferenceSupported() && isJsonSpatialReferenceEnabled())
				p.put("imageSR", spatialReferenceToJson(imageSpatialReference));
			else
				p.put("imageSR",
						Integer.toString(imageSpatialReference.getID()));
		}

		if (serviceParameters != null) {
			if (serviceParameters.getFormat() != null) {
				p.put("format", serviceParameters.getFormat().toString());
			}
			if (serviceParameters.getPixelType() != null) {
				p.put("pixelType", serviceParameters.getPixelType().toString());
			}
			// A noData value of -1 is treated as unset and not sent.
			if (serviceParameters.getNoData() != -1) {
				p.put("noData", Integer.toString(serviceParameters.getNoData()));
			}

			if (serviceParameters.getInterpolation() != null) {
				p.put("interpolation", serviceParameters.getInterpolation()
						.toString());
			}

			// Zero or negative quality is treated as unset.
			if (serviceParameters.getCompressionQuality() > 0) {
				p.put("compressionQuality",
						Integer.toString(serviceParameters
								.getCompressionQuality()));
			}

			if (serviceParameters.getBandIds() != null) {
				// Band IDs are comma-joined in order with no filtering, so {2, 1, 0} gives 2,1,0
				// and an empty array gives an empty value.
				boolean first = true;
				StringBuilder b = new StringBuilder();
				for (int element : serviceParameters.getBandIds()) {
					if (first) {
						first = false;
					} else {
						b.append(',');
					}
					b.append(element);
				}

				p.put("bandIds", b.toString());
			}

			// Rendering and mosaic rules are sent as their own JSON text.
			if (serviceParameters.getRenderingRule() != null) {
				p.put("renderingRule", serviceParameters.getRenderingRule()
						.toJson());
			}

			if (serviceParameters.getMosaicRule() != null) {
				p.put("mosaicRule", serviceParameters.getMosaicRule().toJson());
			}
		}

		return p;
	}

	@Override
	public boolean validate() {
		return true;
	}

}
