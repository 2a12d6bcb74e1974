package caldario;

/**
 * Asks the positioning server's catalogue for bundles. Request: one
 * &lt;bundle name revision version/&gt; per bundle, version being the location id. Answer: one
 * &lt;bundle status location name revision version url/&gt; each, status "Found" or "NotFound".
 */
final class BundleParser extends SoapClient
{
	static final String NAMESPACE = "urn:zalvolio:locator";

	public BundleParser()
	{
		super(Settings.getInstance().serverUrl, NAMESPACE);
	}

	/** Null when the server gives no answer. */
	public final BundleResponseList parse(BundleRequest[] bundles, JobStatus status)
	{
		String request = "";
		for (BundleRequest info : bundles)
			request += "<bundle name=\"" + info.name + "\" revision=\"" + info.revision + "\" version=\"" + info.version + "\"/>";
		// status receives the call's errors through its ErrorCallback.
		String answer = invokeSoap("GetBundles", request, status);
		// Without the closing tag the answer is incomplete or an error, and the result is null.
		if (!answer.contains("</GetBundlesResponse>"))
			return null;
		BundleResponseList list = new BundleResponseList();
		// parts[0] is the text before the first bundle, so the loop starts at 1.
		String[] parts = answer.split("<bundle ");
		for (int i = 1; i < parts.length; i++)
		{
			BundleResponse response = new BundleResponse();
			response.status = Measurement.extractAttribute(parts[i], "status=\"");
			response.location = Integer.parseInt(Measurement.extractAttribute(parts[i], "location=\""));
			response.name = Measurement.extractAttribute(parts[i], "name=\"");
			response.revision = Integer.parseInt(Measurement.extractAttribute(parts[i], "revision=\""));
			response.version = Integer.parseInt(Measurement.extractAttribute(parts[i], "version=\""));
			response.url = Measurement.extractAttribute(parts[i], "url=\"");
			list.items.add(response);
		}
		return list;
	}
}
