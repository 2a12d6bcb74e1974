/*
 * A synchronized first-in, first-out list of Measurements, with a merge of two lists by timestamp.
 */
package caldario;

import java.util.ArrayList;

final class MeasurementList
{
	ArrayList items;
	
	public MeasurementList()
	{
		this.items = new ArrayList();
	}
	
	private synchronized Measurement poll()
	{
		Measurement result = null;
		
		if (this.items.size() > 0)
		{
			result = (Measurement)this.items.get(0);
			this.items.remove(0);
		}
		
		return result;
	}
	
	public synchronized void add(Measurement m)
	{
		this.items.add(m);
	}
	
	/**
	 * Drains both inputs through poll, leaving them empty, and interleaves the items by timestamp.
	 * The output is in time order only if each input already is, and on equal timestamps the listB
	 * item goes first.
	 */
	public static MeasurementList merge(MeasurementList listA, MeasurementList listB)
	{
		MeasurementList result = new MeasurementList();
		
		Measurement a = listA.poll();
		Measurement b = listB.poll();
		
		while (a != null && b != null)
		{
			if (a.timestamp < b.timestamp)
			{
				result.add(a);
				a = listA.poll();
			}
			else
			{
				result.add(b);
				b = listB.poll();
			}
		}
		
		while (a != null)
		{
			result.add(a);
			a = listA.poll();
		}
		
		while (b != null)
		{
			result.add(b);
			b = listB.poll();
		}
		
		return result;
	}	
}
