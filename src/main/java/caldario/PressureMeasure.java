/*
 * A timestamped pressure value that writes itself as a pressure XML element and can be parsed back
 * from that text.
 */
package caldario;

public final class PressureMeasure extends Measurement 
{	
	float value;
	
	public PressureMeasure() 
	{ 
		super();
		this.value = 0.0f;
	}
	
	public PressureMeasure(long timestamp, float value)
	{
		super(timestamp);
		this.value = value;
	}
	
	public final static PressureMeasure parse(String str)
	{
		// Unescapes &gt; and &lt; first. A missing timestamp or value attribute yields an empty
		// string, and parsing that number throws NumberFormatException.
		str = str.replace("&gt;", ">").replace("&lt;", "<");
		String sts = extractAttribute(str, "timestamp=\"");
		String val = extractAttribute(str, "value=\"");

		long ts = Long.parseLong(sts);
		float value = (float)Double.parseDouble(val);
		return new PressureMeasure(ts, value);
	}

	@Override
	public final String toXml()
	{
		return "<pressure timestamp=\"" + this.timestamp + "\" value=\"" + this.value + "\" />";
	}
	
	@Override
	public final String toString()
	{
		return this.toXml();		
	}
}
