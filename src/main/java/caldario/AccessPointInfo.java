/*
 * Holds one Wi-Fi access point's readings and fills them from a BinaryFile record after checking
 * the record's type tag; toString shows the BSSID with its level.
 */
package caldario;

import java.io.IOException;

final class AccessPointInfo
{
	/**
	 * The value that LocatorUtil.hashName gives for the record type name; checkType compares it
	 * against the file before any field is read.
	 */
	private int typeId = LocatorUtil.hashName("WifiAccessPointInfo");
	
	int level;
	MacAddress bssid;
	String ssid;
	int type;
	boolean connected;
	int rssi;

	public AccessPointInfo()
	{
		this.type = -1;
		this.connected = false;
		this.bssid = MacAddress.createEmpty();
	}
	
	/**
	 * Fields are read strictly in their stored order, so every read must stay in sequence even
	 * where its value is not kept. Returns false if the type check fails or an IOException occurs;
	 * in that case the fields read so far are already changed.
	 */
	public final boolean read(BinaryFile file)
	{
		try
		{
			if (file.checkType(this.typeId))
			{
				file.readValue();
				this.bssid.readFrom(file);
				this.level = file.readValue();
				
				this.type = file.readInt();
				boolean bPurged = file.readBoolean();
				this.connected = file.readBoolean();
				int channel = file.readInt();
				int auth = file.readInt();
				boolean bPrivacy = file.readBoolean();
				
				return true;
			}
			
		} 
		catch (IOException e) 
		{
		}
		
		return false;
	}
	
	@Override
	public final String toString()
	{
		return new String(this.bssid.toString() + "=" + this.level);
	}
}
