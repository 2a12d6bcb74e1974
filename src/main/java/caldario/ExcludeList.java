/*
 * Reads an access point exclude list from a tagged BinaryFile into three sorted sets (MAC
 * addresses, SSIDs and vendor ids) and answers SSID lookups. loadFrom must run before containsSsid
 * can find anything. It seeks the outer tag, then each table tag in turn.
 */
package caldario;

import java.io.IOException;
import java.util.TreeSet;

final class ExcludeList {
	
	/**
	 * Tags are matched by hashed name, so the file must carry the values LocatorUtil.hashName
	 * produces for these names.
	 */
	private static final int excludeListTag = LocatorUtil.hashName("ApExcludeListForClient");
	private static final int macTableTag = LocatorUtil.hashName("ApExcludeMacAdrTable");
	private static final int ssidTableTag = LocatorUtil.hashName("ApExcludeSsidTable");
	private static final int vendorTableTag = LocatorUtil.hashName("ApExcludeVendorTable");
	
	private TreeSet macEntries = null;

	private TreeSet ssids = null;
	private TreeSet vendorIds;

	public ExcludeList()
	{
		}
	public final boolean containsSsid(String ssid)
	{
		if ( ssids == null ) return false;
		return ssids.contains(ssid);
	}

	public final boolean loadFrom(BinaryFile bf)
	{
		try
		{
			// The sets are replaced before reading, so a failed load leaves only what was read up
			// to the failure, not the earlier contents.
			macEntries = new TreeSet();
			ssids = new TreeSet();
			vendorIds = new TreeSet();
			if ( !bf.seekTag(excludeListTag)) return false;
			bf.skipLength();
			if ( !bf.seekTag(macTableTag) ) return false;
			// Each table is a count followed by that many items; a zero count leaves its set
			// empty.
			int numMacs = bf.readInt();
			for ( int i = 0; i < numMacs; i++ )
			{
				MacAddress mac = new MacAddress();
				mac.readFrom(bf);
				macEntries.add(mac);
			}
			if ( !bf.seekTag(ssidTableTag) ) return false;
			int numSsids = bf.readInt();
			for ( int i = 0; i < numSsids; i++ )
			{
				String ssid = bf.readString();
				ssids.add(ssid);
			}
			if ( !bf.seekTag(vendorTableTag) ) return false;
			int numVendors = bf.readInt();
			for ( int i = 0; i < numVendors; i++ )
			{
				Long vendorId = bf.readLong();
				vendorIds.add(vendorId);
			}
		}
		catch (IOException e) 
		{
			// Read errors and a missing tag both give false.
			return false;
		} 
		return true;
	}
	
}
