/*
 * Base for timestamped measurements that render themselves as XML; toString returns that XML.
 */
package caldario;

/**
 * The base of measurement data outputs
 */
public abstract class Measurement
{
	protected long timestamp;
	
	public Measurement()
	{
		this.timestamp = 0;
	}	
	
	public Measurement(long timestamp)
	{
		this.timestamp = timestamp;
	}
	
	/**
	 * attName must end with the opening quote, as in timestamp=", so the result is the text up to
	 * the next quote. An absent name gives "", and a missing closing quote makes substring throw.
	 */
	protected static String extractAttribute(String inTag, String attName)
	{
		int idx = inTag.indexOf(attName);
		
		if (idx < 0)
			return "";
		
		idx += attName.length();
		return inTag.substring(idx, inTag.indexOf("\"", idx));
	}	
	
	public abstract String toXml();
	
	@Override
	public String toString()
	{
		return this.toXml();
	}
}
