/*
 * Builds a WmsService and a tree of WmsLayer objects from a WMS capabilities XML document as SAX
 * events arrive. startDocument must run first because startElement writes into the service it
 * creates. Two stacks track position: one holds the names of open elements in the accepted
 * namespaces, the other the open Layer elements. While any layer is open, element events and text
 * go to the innermost layer; otherwise they fill service-level fields such as version, map URL,
 * formats, name, title and abstract. At endDocument the service bounding box is chosen and each
 * layer is given a spatial reference and box in a coordinate system the root layer lists.
 */
package com.esri.core.internal.tasks.wms;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;

import java.io.Serializable;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for WMS XML. The result is the object tree returned by getService().
 */
public class CapabilitiesHandler extends WmsExceptionHandler {

	private static final long serialVersionUID = 1L;
	/**
	 * Set from the first Layer element, which is also the one the service gets as its root.
	 */
	private WmsLayer rootLayer = null;

	private WmsService service = null;

	/**
	 * Pushed in startElement and popped in endElement under the same namespace test, so both
	 * events stay paired.
	 */
	private Stack<String> wmsElementStack = new Stack<String>();

	/**
	 * The innermost open layer is on top; a new layer becomes a child of that one, mirroring the
	 * XML nesting.
	 */
	private Stack<WmsLayer> layerStack = new Stack<WmsLayer>();
	private FormatHandler formatHandler = null;

	public static final String WMS_NAMESPACE = "http://www.opengis.net/wms";
	public static final String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";

	public WmsService getService() {
		return this.service;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		// The parent handler sees every element first, whatever its namespace.
		super.startElement(uri, localName, qName, attrs);
		if (isWmsNamespace(uri)) {
			String name = resolveName(uri, localName, qName);

			wmsElementStack.push(name);

			if ("Layer".equals(name)) {
				WmsLayer layer = new WmsLayer();

				// Only the outermost Layer has no parent on the stack.
				if (!layerStack.isEmpty()) {
					layerStack.lastElement().addChild(layer);
				}
				layerStack.push(layer);

				if (rootLayer == null)
					rootLayer = layer;
				if (service.getRootLayer() == null) {
					service.setRootLayer(layer);
				}
			} else if (!layerStack.isEmpty()) {
				layerStack.lastElement().onStartElement(name, attrs);
			} else if ("WMS_Capabilities".equals(name)) {
				readVersion(attrs);
			} else if ("WMT_MS_Capabilities".equals(name)) {
				readVersion(attrs);
			} else if ("OnlineResource".equals(name)) {
				parseOnlineResource(attrs);
			} else if ("Get".equals(name)) {
				parseGetOnlineResource(attrs);
			} else if ("Format".equals(name)) {
				// Until Format closes, each element opened outside a layer is passed by name to
				// addMapFormat.
				formatHandler = new FormatHandler();
			} else if (formatHandler != null) {
				// Each element opened while a Format element is open is passed on, and
				// addMapFormat keeps it only under GetMap or Map.
				formatHandler.accept(name);
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		// A new service is made for each parse, and later callbacks write into it.
		service = new WmsService();
	}

	@Override
	public void endDocument() throws SAXException {
		WmsLayer root = service.getRootLayer();
		// A document without a Layer element leaves the service without a root layer or box.
		if (root == null)
			return;
		// The root layer's CRS codes serve as the service CRS list. Recursion is on, so a root with
		// no box can take one from a child.
		WmsCrs extent = findBestExtent(root.getCrsCodes(), root, true, service.getVersion());
		// The box can be null when neither the root nor any descendant yields an extent.
		service.setBoundingBox(extent);

		assignSpatialReferences(root);
	}

	private void assignSpatialReferences(WmsLayer rootLayer) {
		// Skipped when the root has no CRS codes. Layers are walked with a stack instead of
		// recursion, and each one is checked against the root's list using only its own boxes.
		if (rootLayer != null && rootLayer.getCrsCodes() != null && rootLayer.getCrsCodes().size() != 0) {
			Stack<WmsLayer> layers = new Stack<WmsLayer>();
			layers.push(rootLayer);
			while (!layers.isEmpty()) {
				WmsLayer layer = layers.pop();

				WmsCrs extent = findBestExtent(rootLayer.getCrsCodes(), layer, false, service.getVersion());
				if (extent != null) {
					String srsName = extent.getSrs();
					if (srsName != null) {
						// Names that toSrid cannot map give -1, and then only the bounding box is
						// set.
						int srid = WmsCrs.toSrid(srsName);
						if (srid != -1) {
							layer.setSpatialRef(SpatialReference.create(srid));
						}
						// For coordinate systems that put latitude first in this version, the axes
						// are swapped so the stored box holds longitude on x.
						if (WmsCrs.isLatFirstAxisOrder(service.getVersion(), srsName)) {
							layer.setBoundingBox(WmsCrs.swapAxes(extent.getExtent()));
						} else {
							layer.setBoundingBox(extent.getExtent());
						}
					}
				}

				// Children are pushed in list order and so popped in reverse, which is harmless
				// because each layer is handled on its own.
				if (layer.getChildren() != null && layer.getChildren().size() > 0) {
					for (WmsLayer child : layer.getChildren()) {
						layers.push(child);
					}
				}
			}
		}
	}

	/*
	 * Picks the layer's extent in a coordinate system listed by the service, preferring web mercator. When asked to
	 * recurse and the layer has no box, the child layers are searched.
	 */
	WmsCrs findBestExtent(List<String> serviceCrsList, WmsLayer layer, boolean recurse, String version) {
		WmsCrs result = null;
		List<WmsCrs> crsList = layer.getBoundingBoxes();
		if (serviceCrsList != null && serviceCrsList.size() > 0) {
			// When the service lists web mercator, the first layer box in 102100 or 3857 wins,
			// otherwise the first box of any kind. Without boxes, the geographic box, then the
			// lat-lon box, is projected from WGS84 to web mercator and labelled 102100 if listed,
			// else 3857.
			if (serviceCrsList.contains(WmsCrs.EPSG_102100) || serviceCrsList.contains(WmsCrs.EPSG_3857)) {
				if (crsList != null && crsList.size() > 0) {
					for (WmsCrs crs : crsList) {
						if (crs.getSrs().equals(WmsCrs.EPSG_102100) || crs.getSrs().equals(WmsCrs.EPSG_3857)) {
							result = crs;
							break;
						}
					}

					if (result == null) {
						result = crsList.get(0);
					}
				} else if (layer.getGeographicBox() != null) {
					result = new WmsCrs();
					result.setSrs(serviceCrsList.contains(WmsCrs.EPSG_102100) ? WmsCrs.EPSG_102100 : WmsCrs.EPSG_3857);
					result.setExtent((Envelope) GeometryEngine.project(layer.getGeographicBox().getExtent(),
							SpatialReference.create(SpatialReference.WKID_WGS84),
							SpatialReference.create(SpatialReference.WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE)));
				} else if (layer.getLatLonBox() != null) {
					result = new WmsCrs();
					result.setSrs(serviceCrsList.contains(WmsCrs.EPSG_102100) ? WmsCrs.EPSG_102100 : WmsCrs.EPSG_3857);
					result.setExtent((Envelope) GeometryEngine.project(layer.getLatLonBox().getExtent(),
							SpatialReference.create(SpatialReference.WKID_WGS84),
							SpatialReference.create(SpatialReference.WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE)));
				} else if (recurse) {
					if (layer.getChildren() != null && layer.getChildren().size() > 0) {
						for (int i = 0; i < layer.getChildren().size(); i++) {
							// Children are tried in order and the first non-null result is
							// returned; if all fail, the last null is returned.
							result = findBestExtent(serviceCrsList, layer.getChildren().get(i), true, version);
							if (result != null)
								return result;
						}
					}
				}
			} else {
				// Here the first listed box is taken as is. Otherwise a geographic or lat-lon box
				// is used only when the service lists CRS:84 or EPSG:4326, preferring CRS:84. For
				// example, a service listing only EPSG:4326 at version "1.3.0" with just a
				// geographic box gets that box with its axes swapped.
				if (crsList != null && crsList.size() > 0) {
					result = crsList.get(0);
				} else if (layer.getGeographicBox() != null) {
					if (serviceCrsList.contains(WmsCrs.CRS_84) || serviceCrsList.contains(WmsCrs.EPSG_4326)) {
						result = new WmsCrs();
						result.setSrs(serviceCrsList.contains(WmsCrs.CRS_84) ? WmsCrs.CRS_84 : WmsCrs.EPSG_4326);
						result.setExtent(serviceCrsList.contains(WmsCrs.CRS_84) ? layer.getGeographicBox().getExtent()
								: version.equals("1.3.0") ? WmsCrs.swapAxes(layer.getGeographicBox().getExtent()) : layer
										.getGeographicBox().getExtent());
					}
				} else if (layer.getLatLonBox() != null) {
					if (serviceCrsList.contains(WmsCrs.CRS_84) || serviceCrsList.contains(WmsCrs.EPSG_4326)) {
						result = new WmsCrs();
						result.setSrs(serviceCrsList.contains(WmsCrs.CRS_84) ? WmsCrs.CRS_84 : WmsCrs.EPSG_4326);
						result.setExtent(serviceCrsList.contains(WmsCrs.CRS_84) ? layer.getLatLonBox().getExtent()
								: version.equals("1.3.0") ? WmsCrs.swapAxes(layer.getLatLonBox().getExtent()) : layer
										.getLatLonBox().getExtent());
					}
				} else if (recurse) {
					if (layer.getChildren() != null && layer.getChildren().size() > 0) {
						for (int i = 0; i < layer.getChildren().size(); i++) {
							result = findBestExtent(serviceCrsList, layer.getChildren().get(i), true, version);
							if (result != null)
								return result;
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		super.endElement(uri, localName, qName);
		if (isWmsNamespace(uri)) {
			// The name comes from the stack, not from the event, so it matches the name pushed
			// when the element opened.
			String name = wmsElementStack.pop();
			if ("Layer".equals(name)) {
				layerStack.pop();
			} else if (!layerStack.isEmpty()) {
				layerStack.lastElement().onEndElement(name);
			} else if ("Format".equals(name)) {
				// Closing Format ends the forwarding of element names.
				formatHandler = null;
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int len) {
		super.characters(ch, start, len);
		// Inside a layer, the raw, untrimmed characters are appended instead; the trimmed copy is
		// only used for service fields.
		String currentString = new String(ch, start, len).trim();

		if (layerStack.isEmpty()) {
			if (!wmsElementStack.isEmpty()) {
				// Outside layers, the innermost open element decides which service field the text
				// feeds; each setter ignores empty text.
				String element = wmsElementStack.lastElement();
				if (element.equals("Format")) {
					addMapFormat(currentString);
				} else if (element.equals("Name")) {
					setServiceName(currentString);
				} else if (element.equals("Title")) {
					setServiceTitle(currentString);
				} else if (element.equals("Abstract")) {
					setServiceAbstract(currentString);
				}
			}
		} else {
			layerStack.lastElement().appendText(ch, start, len);
		}
	}

	private boolean isWmsNamespace(String uri) {
		// Elements with no namespace are accepted as well as WMS and xlink ones.
		return WMS_NAMESPACE.equals(uri) || "".equals(uri) || XLINK_NAMESPACE.equals(uri);
	}

	void addMapFormat(String text) {
		// Text counts as a map format only inside a GetMap or Map element.
		if (text != null && text.length() > 0 && (wmsElementStack.contains("GetMap") || wmsElementStack.contains("Map"))) {
			service.addMapFormat(text);
		}
	}

	private void setServiceName(String text) {
		// Name, Title and Abstract only count inside a Service element; the title is stored as the
		// service description.
		if (text != null && text.length() > 0 && wmsElementStack.contains("Service"))
			service.setName(text);
	}

	private void setServiceTitle(String text) {
		if (text != null && text.length() > 0 && wmsElementStack.contains("Service"))
			service.setDescription(text);
	}

	private void setServiceAbstract(String text) {
		if (text != null && text.length() > 0 && wmsElementStack.contains("Service"))
			service.setAbstract(text);
	}

	private void readVersion(Attributes attrs) {
		String[] values = getAttributes(attrs, "version", "updateSequence");
		if (values[0] != null && values[0].trim().length() > 0) {
			// A missing or blank version leaves the service version unchanged.
			service.setVersion(values[0]);
		}
	}

	private void parseOnlineResource(Attributes attrs) {
		// The link is read from the href attribute and trimmed; it counts only under GetMap or
		// Map, and a later one replaces an earlier one.
		String link = getAttribute(attrs, "href");
		if (link != null && link.trim().length() > 0) {
			link = link.trim();
			if (wmsElementStack.contains("GetMap") || wmsElementStack.contains("Map")) {
				service.setMapUrl(link);
			}
		}
	}

	private void parseGetOnlineResource(Attributes attrs) {
		// Here the link comes from an onlineResource attribute on a Get element, with the same
		// GetMap or Map rule, and it sets the same map URL field.
		String link = getAttribute(attrs, "onlineResource");
		if (link != null && link.trim().length() > 0) {
			link = link.trim();
			if (wmsElementStack.contains("GetMap") || wmsElementStack.contains("Map")) {
				service.setMapUrl(link);
			}
		}
	}

	public WmsLayer getRootLayer() {
		return this.rootLayer;
	}

	/**
	 * Holds no state; a non-null instance only marks that a Format element is open outside any
	 * layer.
	 */
	class FormatHandler implements Serializable {
		private static final long serialVersionUID = 1L;

		public void accept(String currentString) {
			addMapFormat(currentString);
		}
	}

}
