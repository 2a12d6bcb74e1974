package caldario;

/**
 * Asks the positioning server which location a scan's MAC addresses belong to. Request: one
 * &lt;mac&gt; per address; answer: &lt;location&gt;id&lt;/location&gt;, 0 for none.
 */
final class ScanMatcher extends SoapClient
{
	public ScanMatcher()
	{
		super(Settings.getInstance().serverUrl, BundleParser.NAMESPACE);
	}

	/** -1 when the server gives no answer. */
	public final int match(MacAddress[] macs, MatchOptions options)
	{
		String request = "";
		for (MacAddress mac : macs)
			request += "<mac>" + mac + "</mac>";
		// No callback is given, so errors show only as a missing location tag.
		String answer = invokeSoap("FindLocation", request, null);
		int start = answer.indexOf("<location>");
		if (start < 0)
			return -1;
		// 10 is the length of "<location>". For example, <location>42</location> gives 42.
		return Integer.parseInt(answer.substring(start + 10, answer.indexOf("</location>")));
	}
}
