/*
 * Shared holder of reference data for the current mode id. setId asks three loaders to load that
 * id: a WiFi reference route map, an access point quality table and an exclude table. A GPS
 * reference is read lazily from disk. MeasureService calls setId when its mode changes. getGpsRef
 * caches the loaded reference until the next setId clears it.
 */
package caldario;

import java.io.File;

final class ReferenceStore {
	
	private static ReferenceStore _instance = null;
	
	private ReferenceStore()
	{
		wifiRefMap = new RouteMapLoader("WifiRefMap");
	}
	
	public static ReferenceStore getInstance()
	{
		if ( _instance == null )
		{
			_instance = new ReferenceStore();
		}
		return _instance;
	}
	
	private int currentId = -1;
	
	public final synchronized void setId(int id)
	{
		currentId = id;
		gpsRef = null;
		// The loaders are created on first use and then reused, so a later setId only asks them
		// for the new id.
		if ( wifiRefMap == null )
		{
			wifiRefMap = new RouteMapLoader("WifiRefMap");
		}
		if ( qualityTable == null )
		{
			qualityTable = new ApQualityTableHolder("WifiRefMap");
		}
		if ( excludeTable == null ) 
		{
			excludeTable = new ApExcludeTable("WifiRefMap");
		}
		wifiRefMap.requestFloor(id);
		qualityTable.requestLoad(id);
		excludeTable.requestLoad(id);
		gpsRef = null;
	}
	
	public final synchronized ReferenceRouteMap getRefMap()
	{
		return wifiRefMap.getRouteMap();
	}

	private RouteMapLoader wifiRefMap = null;
	
	public final synchronized ExcludeList getExcludeList() {
		return this.excludeTable == null ? null : this.excludeTable.getTable(); 
	}
	private ApExcludeTable excludeTable = null;

	public final synchronized ApQualityTable getQualityTable() {
		return this.qualityTable == null ? null : this.qualityTable.getTable();
	}
	private ApQualityTableHolder qualityTable = null;

	public final synchronized GpsReference getGpsRef() 
	{
		if ( this.gpsRef == null )
		{
			BinaryFile file = null;
			try
			{
				this.gpsRef = new GpsReference();
				// Example: id 7 gives Location_7/WifiRefMap/GPSRef.dat under FileLocator's base
				// directory.
				String folderName = "Location_" 
						+ new Integer(currentId).toString(); 
				File refDir = FileLocator.getInstance().getBaseDir();
				File refFile = new File(refDir, folderName);
				File mapFile = 
		        		new File(refFile, "/WifiRefMap/GPSRef.dat" );
				file = new BinaryFile(mapFile);
				// A failed load or any exception leaves gpsRef null, so the next call reads the
				// file again.
				if ( !this.gpsRef.load(file))
				{
					this.gpsRef = null;
				}
				file.close();
			} 
			catch (Exception e) { 
				this.gpsRef = null; 
			}
		}
		return this.gpsRef;
	}

	private GpsReference gpsRef = null;

}
