/*
 * Maps each MacAddress to 50 quality values indexed by level, filled from a tagged binary stream.
 * load must succeed before getQuality can return anything but 0; load replaces the map, then reads
 * a header, an entry count, and for each entry a MAC followed by step pairs that expand into the
 * 50 slots.
 */
package caldario;

import java.io.IOException;
import java.util.TreeMap;

final class ApQualityTable
{
	private static final int tableHash = LocatorUtil.hashName("ApQuality1Table");
	private static final int entryHash = LocatorUtil.hashName("ApQuality1TableEntry");
	/**
	 * Values are short arrays of length 50 as built by load; a TreeMap with natural ordering finds
	 * keys through their comparison.
	 */
	private TreeMap table;

    public ApQualityTable()
    {
    }

    public final short getQuality(MacAddress macaddress, short level)
    {
    	boolean flag = table == null;
        short qualityByte = 0;
       
        if (flag)
        {
            return qualityByte;
        }
        flag = table.containsKey(macaddress);
        
        if (flag)
        {
            short abyte[] = (short[])table.get(macaddress);
            int i = abyte.length;
            
            if (abyte.length <= 0)
            {
                return qualityByte;
            }
            // A negative level gives 0, and a level of 50 or above gives the last slot.
            if (level < 0)
            {
                qualityByte = 0;
            } else
            if (level >= 50)
            {
                qualityByte = abyte[i - 1];
            } else
            {
                qualityByte = abyte[level];
            }
        }
       
        return qualityByte;
    }

    public final boolean load(BinaryFile binaryfile)
    {
    	boolean flag = false;
    	
        try
        {
        	table = new TreeMap();
        	// A missing table tag leaves the map empty and returns false; a bad entry tag or an
        	// IOException returns false but keeps the entries already read.
        	if (binaryfile.expectTag(tableHash))
        	{
	        	binaryfile.readShort();
	        	int i = binaryfile.readInt();
	        
	        	for(int j = 0; j < i; j++)
	        	{
	        		if (!binaryfile.expectTag(entryHash))
	        		{
	        			return flag;
	        		}
	        		short qualities[] = new short[50];
	        		MacAddress macaddress = new MacAddress();
	        		macaddress.readFrom(binaryfile);
	        		int k = binaryfile.readInt();
	        		short quality = 0;
	        		short filled = 0;
	        		// each step fills the table up to its upper level with one quality value
	        		for(short step = 0; step < k && filled < 50; step++)
	        		{
	        			short upper = binaryfile.readShort();
	        			quality = binaryfile.readShort();
	        			// Example: pairs (10, 3) then (30, 7) fill slots 0-9 with 3 and slots
	        			// 10-29 with 7.
	        			for(; filled < upper && filled < 50; filled++)
	        			{
	        				qualities[filled] = quality;
	        			}
	        		}

	        		// Slots past the last upper bound repeat the last quality read, or 0 when the
	        		// entry has no steps.
	        		for(; filled < 50; filled++)
	        		{
	        			qualities[filled] = quality;
	        		}

	        		table.put(macaddress, qualities);
	        	}
	        	return true;
        	}
        } 
        catch(IOException ioexception) {
        }
    	return flag;
    }
}
