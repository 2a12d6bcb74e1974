package caldario;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Learns the MAC addresses of each location whose map was loaded, kept in the context's
 * preferences, and matches a scan to the location that shares most of them, with no server.
 */
public final class ContextProvider implements ApMatcher
{
	private final SharedPreferences locations;

	public ContextProvider(Context context)
	{
		locations = context.getSharedPreferences("LocatorLocations", Context.MODE_PRIVATE);
	}

	public final void store(int locationId, Set macs)
	{
		Set names = new TreeSet();
		for (Object mac : macs)
			names.add(mac.toString());
		// The key is the location id as decimal text, which match parses back. A second store
		// replaces the set.
		locations.edit().putStringSet(Integer.toString(locationId), names).commit();
	}

	public final int match(MacAddress[] macs)
	{
		int result = -1;
		int most = 0;
		for (Iterator i = locations.getAll().entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry) i.next();
			Set known = (Set) entry.getValue();
			int count = 0;
			for (MacAddress mac : macs)
				if (known.contains(mac.toString()))
					count++;
			// The test is strictly greater, so on a tie the first entry seen wins. Sharing no
			// address at all leaves -1.
			if (count > most)
			{
				most = count;
				result = Integer.parseInt((String) entry.getKey());
			}
		}
		return result;
	}
}
