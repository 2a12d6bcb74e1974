/*
 * Holds service-level capabilities of a WMS server: map URL, version, descriptive text, supported
 * map formats, a top-level bounding box and the root of the layer tree. getEnvelope and
 * getSpatialReference interpret the bounding box through WmsCrs, swapping axes when the version
 * and code call for latitude-first order. findEnvelope searches the layer tree for an extent in a
 * requested coordinate system, falling back to projecting geographic boxes. A null version is
 * never treated as 1.3.0, so extents then come back unswapped.
 */
package com.esri.core.internal.tasks.wms;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WmsService {
    public static final String VERSION_1_0_0 = "1.0.0";
    public static final String VERSION_1_1_0 = "1.1.0";
    public static final String VERSION_1_1_1 = "1.1.1";
    public static final String VERSION_1_3_0 = "1.3.0";

    private String mapUrl;
    private String version;
    private String abstractText;
    private String name;
    private String description;
    private List<String> crsList = null;
    private WmsCrs boundingBox;
    private WmsLayer rootLayer = null;
    private List<WmsLayer> subLayers = null;
    private ArrayList<String> mapFormats = new ArrayList<String>();

    public String getMapUrl() {
        return mapUrl;
    }

    public WmsCrs getBoundingBox() {
        return boundingBox;
    }

    /**
     * Example: version 1.3.0 with an EPSG:4326 box stored as x -90..90, y -180..180 returns x
     * -180..180, y -90..90. Other cases return the stored envelope object itself.
     */
    public Envelope getEnvelope() {
        Envelope extent = null;
        if (boundingBox != null) {
            if (WmsCrs.isLatFirstAxisOrder(version, boundingBox.getSrs())) {
                extent = WmsCrs.swapAxes(boundingBox.getExtent());
            } else {
                extent = boundingBox.getExtent();
            }
        }
        return extent;
    }

    public List<String> getCrsList() {
        // Filled lazily from the root layer's CRS codes, the CRS/SRS codes declared on
        // that layer. The same list object is returned.
        if (crsList == null && rootLayer != null) {
            crsList = rootLayer.getCrsCodes();
        }
        return crsList;
    }

    public void setCrsList(List<String> crsList) {
        this.crsList = crsList;
    }

    /**
     * Returns null when there is no box, no code, or a code toSrid cannot map; e.g. "CRS:84"
     * yields WKID 4326.
     */
    public SpatialReference getSpatialReference() {
        if (boundingBox != null) {
            String crsCode = boundingBox.getSrs();
            if (crsCode != null) {
                int wkid = WmsCrs.toSrid(crsCode);
                if (wkid != -1) {
                    return SpatialReference.create(wkid);
                }
            }
        }
        return null;
    }

    public void setBoundingBox(WmsCrs boundingBox) {
        this.boundingBox = boundingBox;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAbstract() {
        return abstractText;
    }

    public void setAbstract(String abstractText) {
        this.abstractText = abstractText;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public WmsLayer getRootLayer() {
        return rootLayer;
    }

    public List<WmsLayer> getSubLayers() {
        return subLayers;
    }

    public void setSubLayers(List<WmsLayer> layers) {
        subLayers = layers;
    }

    /**
     * Traverses the tree of layers finding the bounding box for that layer. If
     * no bounding box information is found null is returned.
     *
     * @param layer The layer to check
     * @return Envelope The Envelope or null if none found
     */
    public Envelope findEnvelope(WmsLayer layer, String crsCode,
                                 SpatialReference spatialRef, String version) {
        // The search runs in this order. First, crsCode is matched exactly and case-sensitively
        // against this layer's box codes. Next come the EX_GeographicBoundingBox and then the
        // LatLonBoundingBox, each projected from WGS84 into spatialRef whatever crsCode is. Last,
        // children are searched depth-first and the first non-null result is returned.
        Envelope result = null;
        if (crsCode == null) {
            return null;
        }
        if (layer != null) {
            // check bounding boxes
            if (layer.getBoundingBoxes() != null
                    && layer.getBoundingBoxes().size() > 0) {
                for (Iterator<WmsCrs> it = layer.getBoundingBoxes().iterator(); it
                        .hasNext(); ) {
                    WmsCrs wmsCrs = it.next();
                    if (crsCode.equals(wmsCrs.getSrs())) {
                        if (WmsCrs.isLatFirstAxisOrder(version, crsCode)) {
                            // A matched box is flipped for latitude-first codes, e.g. 1.3.0 with
                            // EPSG:4326. Otherwise the layer's stored envelope is returned as is,
                            // so a caller that changes it changes the layer.
                            return WmsCrs.swapAxes(wmsCrs.getExtent());
                        } else {
                            return wmsCrs.getExtent();
                        }
                    }
                }
            }

            // we didn't find bounding boxes so check GeographicBox
            if (layer.getGeographicBox() != null) {
                return (Envelope) GeometryEngine.project(layer
                        .getGeographicBox().getExtent(),
                        SpatialReference.create(SpatialReference.WKID_WGS84), spatialRef);
            }

            // we didn't find even GeographicBox so check LatLonBox
            if (layer.getLatLonBox() != null) {
                return (Envelope) GeometryEngine.project(layer.getLatLonBox()
                        .getExtent(), SpatialReference.create(SpatialReference.WKID_WGS84),
                        spatialRef);
            }
            // still, not found so traverse children
            if (layer.getChildren() != null && layer.getChildren().size() > 0) {

                // Children are reached only when this layer has no matching bounding box and
                // neither geographic box. Each child's subtree is searched fully before the next
                // child.
                for (Iterator<WmsLayer> it = layer.getChildren().iterator(); it
                        .hasNext(); ) {
                    result = findEnvelope(it.next(), crsCode, spatialRef,
                            version);
                    if (result != null) {
                        return result;
                    }
                }

            }
        }
        return result;
    }

    void setRootLayer(WmsLayer rootLayer) {
        this.rootLayer = rootLayer;
    }

    public List<String> getMapFormats() {
        // Returns the live list that addMapFormat fills, not a copy.
        return mapFormats;
    }

    void addMapFormat(String format) {
        mapFormats.add(format);
    }

}
