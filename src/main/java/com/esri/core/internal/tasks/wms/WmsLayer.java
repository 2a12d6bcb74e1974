/*
 * Builds one layer of a WMS capabilities document from parse events passed in by a caller.
 * onStartElement, appendText and onEndElement receive element names relative to the layer. A path
 * stack tracks nesting, so name, title, abstract, CRS/SRS codes and scale limits are taken only
 * from elements directly under the layer. Attribute-only elements (BoundingBox, LatLonBoundingBox,
 * legend OnlineResource) are read on start. The geographic box is created on start and filled by
 * its four bound elements as they end. Child layers are attached with addChild, forming the tree
 * that WmsService searches.
 */
package com.esri.core.internal.tasks.wms;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;

public class WmsLayer {

	/**
	 * Names of the open elements inside this layer; after onEndElement pops, an empty stack means
	 * the element just closed sits directly under the layer.
	 */
	private Stack<String> pathStack = new Stack<String>();
	/**
	 * Holds only the text received since the latest start event; it is null after any end event,
	 * so text arriving then is dropped.
	 */
	private StringBuilder textBuffer = null;

	String name = null;
	String title = null;
	Envelope boundingBox = null;
	SpatialReference spatialRef = null;
	/**
	 * Stays null until the first addChild.
	 */
	List<WmsLayer> children;
	String legendUrl = null;
	String abstractText = null;
	private List<String> crsCodes = new ArrayList<String>();
	/**
	 * NaN until a direct MinScaleDenominator or MaxScaleDenominator element sets it.
	 */
	double minScaleDenominator = Double.NaN;
	double maxScaleDenominator = Double.NaN;
	/**
	 * Null until the first kept BoundingBox; each entry pairs a box's SRS or CRS code with its
	 * extent.
	 */
	protected List<WmsCrs> boundingBoxes = null;
	protected WmsCrs latLonBox = null;
	protected WmsCrs geographicBox = null;

	void addChild(WmsLayer child) {
		if (this.children == null) {
			this.children = new ArrayList<WmsLayer>();
		}
		this.children.add(child);
	}

	void setMaxScaleDenominator(double maxScaleDenominator) {
		this.maxScaleDenominator = maxScaleDenominator;
	}

	void setMinScaleDenominator(double minScaleDenominator) {
		this.minScaleDenominator = minScaleDenominator;
	}

	public List<String> getCrsCodes() {
		return crsCodes;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public String getTitle() {
		return title;
	}

	public String getLegendUrl() {
		return this.legendUrl;
	}

	void setBoundingBox(Envelope boundingBox) {
		this.boundingBox = boundingBox;
	}

	public Envelope getBoundingBox() {
		return boundingBox;
	}

	void setSpatialRef(SpatialReference spatialRef) {
		this.spatialRef = spatialRef;
	}

	public SpatialReference getSpatialRef() {
		return spatialRef;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLegendUrl(String legendUrl) {
		this.legendUrl = legendUrl;
	}

	void addCrsCode(String crsCode) {
		this.crsCodes.add(crsCode);
	}

	void addBoundingBox(WmsCrs boundingBox) {
		if (boundingBoxes == null) {
			boundingBoxes = new ArrayList<WmsCrs>();
		}
		boundingBoxes.add(boundingBox);
	}

	void setAbstract(String layerAbstract) {
		this.abstractText = layerAbstract;
	}

	void setGeographicBox(WmsCrs geographicBox) {
		this.geographicBox = geographicBox;
	}

	public List<WmsCrs> getBoundingBoxes() {
		return boundingBoxes;
	}

	public WmsCrs getLatLonBox() {
		return latLonBox;
	}

	public WmsCrs getGeographicBox() {
		return geographicBox;
	}

	void setLatLonBox(WmsCrs latLonBox) {
		this.latLonBox = latLonBox;
	}

	public void onStartElement(String pathName, Attributes attrs) {
		pathStack.push(pathName);
		textBuffer = new StringBuilder();

		// These four elements are handled at any depth under the layer, unlike the text elements
		// handled on end.
		if ("EX_GeographicBoundingBox".equals(pathName)) {
			geographicBox = new WmsCrs();
			geographicBox.setExtent(new Envelope());
		} else if ("LatLonBoundingBox".equals(pathName)) {
			parseLatLonBox(attrs);
		} else if ("BoundingBox".equals(pathName)) {
			parseBoundingBox(attrs);
		} else if ("OnlineResource".equals(pathName)) {
			parseLegendUrl(attrs);
		}
	}

	public void onEndElement(String name) {
		String itemName = pathStack.pop();
		if (itemName.equals("Name")) {
			// Only the name is trimmed; title, abstract and CRS codes keep surrounding whitespace.
			applyName(textBuffer.toString().trim());
		} else if (itemName.equals("Title")) {
			applyTitle(textBuffer.toString());
		} else if (itemName.equals("Abstract")) {
			applyAbstract(textBuffer.toString());
		} else if (itemName.equals("westBoundLongitude")) {
			applyWestLongitude(textBuffer.toString());
		} else if (itemName.equals("eastBoundLongitude")) {
			applyEastLongitude(textBuffer.toString());
		} else if (itemName.equals("southBoundLatitude")) {
			applySouthLatitude(textBuffer.toString());
		} else if (itemName.equals("northBoundLatitude")) {
			applyNorthLatitude(textBuffer.toString());
		} else if (itemName.equals("CRS")) {
			applyCrs(textBuffer.toString());
		} else if (itemName.equals("SRS")) {
			applySrs(textBuffer.toString());
		} else if (itemName.equals("MinScaleDenominator")) {
			applyMinScale(textBuffer.toString());
		} else if (itemName.equals("MaxScaleDenominator")) {
			applyMaxScale(textBuffer.toString());
		}
		textBuffer = null;
	}

	public void appendText(char ch[], int start, int length) {
		String text = new String(ch, start, length);
		// Text outside any element of this layer, or after an end event, is ignored.
		if (!pathStack.isEmpty() && textBuffer != null)
			textBuffer.append(text);
	}

	/**
	 * This method extracts information out of the Bounding box attributes
	 * <p>
	 * `<BoundingBox [CRS="CRS:n" | SRS="EPSG:n"] minx="x1" miny="y1"
	 * maxx="x2" maxy="y2"/>
	 *
	 * @param attrs Attributes describing the Bounding box tag
	 */
	private void parseBoundingBox(Attributes attrs) {
		// '<BoundingBox [CRS="CRS:n" | SRS="EPSG:n"] minx="x1" miny="y1"
		// maxx="x2" maxy="y2"/>'
		final String[] attr = WmsExceptionHandler.getAttributes(attrs,
				"SRS", "CRS", "minx",
				"miny", "maxx", "maxy");
		WmsCrs wmsCrs = new WmsCrs();
		// When both SRS and CRS are present, CRS wins because it is set second. A blank value of
		// either drops the whole box. Missing corner attributes leave those sides of the new
		// envelope unset, and a non-numeric corner throws NumberFormatException out of the parse.
		if (attr[0] != null) {
			if (attr[0].trim().equals("")) {
				// skip boxes with a blank SRS
				return;
			}
			wmsCrs.setSrs(attr[0]);
		}
		if (attr[1] != null) {
			if (attr[1].trim().equals("")) {
				return;
			}
			wmsCrs.setSrs(attr[1]);
		}
		Envelope env = new Envelope();
		if (attr[2] != null) {
			env.setXMin(Double.parseDouble(attr[2]));
		}
		if (attr[3] != null) {
			env.setYMin(Double.parseDouble(attr[3]));
		}
		if (attr[4] != null) {
			env.setXMax(Double.parseDouble(attr[4]));
		}
		if (attr[5] != null) {
			env.setYMax(Double.parseDouble(attr[5]));
		}
		wmsCrs.setExtent(env);
		addBoundingBox(wmsCrs);
	}

	/**
	 * <LatLonBoundingBox minx="x1" miny="y1" maxx="x2" maxy="y2"/>** Geographic coordinates of
	 * Bounding Box ( +/- 180 W/E, +/- 90 S/N).
	 */
	private void parseLatLonBox(Attributes attrs) {
		final String[] attr = WmsExceptionHandler.getAttributes(attrs,
				"minx", "miny", "maxx",
				"maxy");

		// Each LatLonBoundingBox replaces any earlier one, so the last one seen is kept.
		WmsCrs lonLatBox = new WmsCrs();
		Envelope env = new Envelope();
		if (attr[0] != null) {
			env.setXMin(Double.parseDouble(attr[0]));
		}
		if (attr[1] != null) {
			env.setYMin(Double.parseDouble(attr[1]));
		}
		if (attr[2] != null) {
			env.setXMax(Double.parseDouble(attr[2]));
		}
		if (attr[3] != null) {
			env.setYMax(Double.parseDouble(attr[3]));
		}
		lonLatBox.setExtent(env);
		setLatLonBox(lonLatBox);
	}

	private void parseLegendUrl(Attributes attrs) {
		// Matches OnlineResource at depth three with LegendURL as the middle element, e.g.
		// Style/LegendURL/OnlineResource. It reads the href by its qualified name xlink:href, and
		// a later match overwrites an earlier one.
		if (pathStack.size() == 3 && pathStack.get(1).equals("LegendURL")) {
			legendUrl = attrs.getValue("xlink:href");
		}
	}

	private void applyCrs(String text) {
		if (text != null && text.length() > 0) {
			// only CRS elements directly under this layer are recorded
			if (pathStack.size() == 0) {
				// Codes are stored untrimmed, and a code already in the list is added again.
				addCrsCode(text);
			}
		}
	}

	private void applySrs(String text) {
		if (text != null && text.length() > 0) {
			if (pathStack.size() == 0) {
				addCrsCode(text);
			}
		}
	}

	private void applyMinScale(String text) {
		if (text != null && text.length() > 0 && pathStack.isEmpty()) {
			// Throws NumberFormatException when the text is not a number.
			setMinScaleDenominator(Double.parseDouble(text));
		}
	}

	private void applyMaxScale(String text) {
		if (text != null && text.length() > 0 && pathStack.size() == 0) {
			setMaxScaleDenominator(Double.parseDouble(text));
		}
	}

	private void applyName(String text) {
		if (text != null && text.length() > 0 && pathStack.size() == 0) {
			setName(text);
		}
	}

	private void applyTitle(String text) {
		if (text != null && text.length() > 0 && pathStack.size() == 0) {
			setTitle(text);
		}
	}

	private void applyAbstract(String text) {
		if (text != null && text.length() > 0 && pathStack.size() == 0) {
			setAbstract(text);
		}
	}

	void applyWestLongitude(String longitude) {
		if (longitude != null && longitude.length() > 0) {
			// Requires an earlier EX_GeographicBoundingBox start in this layer, which creates
			// geographicBox; the bound elements are accepted at any depth.
			geographicBox.getExtent().setXMin(Double.parseDouble(longitude));
		}
	}

	void applyEastLongitude(String longitude) {
		if (longitude != null && longitude.length() > 0) {
			geographicBox.getExtent().setXMax(Double.parseDouble(longitude));
		}
	}

	void applySouthLatitude(String latitude) {
		if (latitude != null && latitude.length() > 0) {
			geographicBox.getExtent().setYMin(Double.parseDouble(latitude));
		}
	}

	void applyNorthLatitude(String latitude) {
		if (latitude != null && latitude.length() > 0) {
			geographicBox.getExtent().setYMax(Double.parseDouble(latitude));
		}
	}

	public List<WmsLayer> getChildren() {
		return children;
	}

}
