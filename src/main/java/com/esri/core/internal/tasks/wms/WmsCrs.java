/*
 * Pairs a coordinate-system code string with an extent read from a bounding box, and supplies
 * static helpers for WMS coordinate-system codes. toSrid and toSridArray turn "EPSG:n" and "CRS:n"
 * strings into numeric IDs. crsCodeFor goes the other way, picking a code string for a spatial
 * reference from a server's list. isLatFirstAxisOrder and swapAxes handle WMS 1.3.0 EPSG systems
 * that put latitude before longitude. The helpers keep no state besides the two constant tables.
 */
package com.esri.core.internal.tasks.wms;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WmsCrs {

	public static String CRS_84 = "CRS:84";
	public static String EPSG_4326 = "EPSG:4326";
	public static String EPSG_102100 = "EPSG:102100";
	public static String EPSG_3857 = "EPSG:3857";

	// EPSG code ranges with latitude-first axis order
	private static int[][] epsgRanges = new int[][] {
			{4001, 4999},
			{2044, 2045},
			{2081, 2083},
			{2085, 2086},
			{2093, 2093},
			{2096, 2098},
			{2105, 2132},
			{2169, 2170},
			{2176, 2180},
			{2193, 2193},
			{2200, 2200},
			{2206, 2212},
			{2319, 2319},
			{2320, 2462},
			{2523, 2549},
			{2551, 2735},
			{2738, 2758},
			{2935, 2941},
			{2953, 2953},
			{3006, 3030},
			{3034, 3035},
			{3058, 3059},
			{3068, 3068},
			{3114, 3118},
			{3126, 3138},
			{3300, 3301},
			{3328, 3335},
			{3346, 3346},
			{3350, 3352},
			{3366, 3366},
			{3416, 3416},
			{20004, 20032},
			{20064, 20092},
			{21413, 21423},
			{21473, 21483},
			{21896, 21899},
			{22171, 22177},
			{22181, 22187},
			{22191, 22197},
			{25884, 25884},
			{27205, 27232},
			{27391, 27398},
			{27492, 27492},
			{28402, 28432},
			{28462, 28492},
			{30161, 30179},
			{30800, 30800},
			{31251, 31259},
			{31275, 31279},
			{31281, 31290},
			{31466, 31700},
			{3038, 3051}
	};

	private static int[] crsPairs = new int[] {
			// each CRS code followed by the EPSG code it maps to
			84, 4326,
			83, 4269,
			27, 4267
	};

	Envelope extent;
	String srs;

	public Envelope getExtent() {
		return extent;
	}

	public void setExtent(Envelope extent) {
		this.extent = extent;
	}

	public String getSrs() {
		return srs;
	}

	public void setSrs(String crs) {
		this.srs = crs;
	}

	/**
	 * Returns -1 in four cases: null input, a prefix other than EPSG: or CRS: (matched
	 * case-insensitively after trimming), a non-numeric number part, or a CRS number absent from
	 * crsPairs. Parse failures are printed and otherwise swallowed. For example " epsg:900913 "
	 * gives 3857, "CRS:84" gives 4326 and "CRS:1" gives -1.
	 */
	public static int toSrid(String crsCode) {
		int srid = -1;
		if (crsCode != null) {
			String trimmedCrsCode = crsCode.trim();
			if (trimmedCrsCode.toUpperCase().startsWith("EPSG:")) {
				try {
					srid = Integer.parseInt(trimmedCrsCode.substring(5));
					if (srid == 900913) // legacy Web Mercator code, mapped to 3857
					{
						srid = 3857;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (trimmedCrsCode.toUpperCase().startsWith("CRS:")) {
				try{
					int crsInt = Integer.valueOf(trimmedCrsCode.substring(4));
					// Walks the flat table two slots at a time: slot i*2 is the CRS number and
					// slot i*2+1 the EPSG ID it yields.
					for(int i = 0; i < crsPairs.length / 2; i++){
						if(crsInt == crsPairs[i * 2]){
							srid = crsPairs[i * 2 + 1];
							break;
						}
					}
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
			}
		}
		return srid;
	}

	/**
	 * Returns null without a spatial reference, and "EPSG:" plus its ID when no server list is
	 * given. Otherwise it prefers the server's CRS: alias for 4326, 4269 and 4267. Web Mercator,
	 * detected through the latest ID, tries EPSG:3857, EPSG:3785 and EPSG:102100 in that order,
	 * and falls back to EPSG:102113 even when the list lacks it.
	 */
	public static String crsCodeFor(SpatialReference spatialRef,
			List<String> crsCodes) {

		if (spatialRef == null) {
			return null;
		}

		if (crsCodes == null) {
			return "EPSG:" + spatialRef.getID();
		}

		if (spatialRef.getLatestID() == 3857) {
			if (crsCodes.contains("EPSG:3857")) {
				return "EPSG:3857";
			}
			if (crsCodes.contains("EPSG:3785")) {
				return "EPSG:3785";
			}
			if (crsCodes.contains("EPSG:102100")) {
				return "EPSG:102100";
			}
			return "EPSG:102113";
		} else if (spatialRef.getID() == 4326) {
			if (crsCodes.contains("CRS:84")) {
				return "CRS:84";
			}
			return "EPSG:4326";
		} else if (spatialRef.getID() == 4269) {
			if (crsCodes.contains("CRS:83")) {
				return "CRS:83";
			}
			return "EPSG:4269";
		} else if (spatialRef.getID() == 4267) {
			if (crsCodes.contains("CRS:27")) {
				return "CRS:27";
			}
			return "EPSG:4267";
		}

		return "EPSG:" + spatialRef.getID();
	}

	/**
	 * Example: ("1.3.0", "EPSG:4326") is true because 4326 lies in 4001-4999, while ("1.1.1",
	 * "EPSG:4326") and ("1.3.0", "EPSG:3857") are false. A non-numeric code is swallowed and also
	 * yields false.
	 */
	public static boolean isLatFirstAxisOrder(String version, String crsCode) {
		// In version 1.3.0, EPSG codes within the listed ranges use
		// latitude-first axis order; CRS codes never do.
		boolean latFirst = false;
		if ("1.3.0".equals(version) && crsCode != null
				&& crsCode.length() > 4) {
			String trimmedCrsCode = crsCode.trim();
			if (!(trimmedCrsCode.toUpperCase().startsWith("CRS:"))
					&& trimmedCrsCode.toUpperCase().startsWith("EPSG:")) {
				try {
					int epsgCode = Integer.valueOf(trimmedCrsCode.toUpperCase()
							.substring(5));
					for (int i = 0; i < epsgRanges.length; i++) {
						if (epsgCode >= epsgRanges[i][0] && epsgCode <= epsgRanges[i][1]) {
							latFirst = true;
							break;
						}
					}
				} catch (NumberFormatException e) {

				}
			}
		}
		return latFirst;
	}

	/**
	 * Returns null, not an empty array, for a null or empty set; otherwise entries follow the
	 * set's iteration order and unrecognised codes become -1.
	 */
	public static int[] toSridArray(Set<String> crsCodes){
		int[] crsArray = null;
		if(crsCodes != null && crsCodes.size() > 0){
			crsArray = new int[crsCodes.size()];
			Iterator<String> it = crsCodes.iterator();
			int i = 0;
			while(it.hasNext()){
				crsArray[i] = WmsCrs.toSrid(it.next());
				i++;
			}
		}
		return crsArray;
	}

	/**
	 * Builds a new envelope with x and y exchanged, e.g. xmin 10, ymin 50 becomes xmin 50, ymin
	 * 10; null gives null.
	 */
	public static Envelope swapAxes(Envelope env) {

		Envelope swappedExtent = null;
		if (env != null) {
			swappedExtent = new Envelope();
			swappedExtent.setXMax(env.getYMax());
			swappedExtent.setYMax(env.getXMax());
			swappedExtent.setXMin(env.getYMin());
			swappedExtent.setYMin(env.getXMin());
		}
		return swappedExtent;
	}
}
