package caldario;

/**
 * Tells the location whose access points a scan hears: its id, or 0 or less for none.
 */
interface ApMatcher extends IndexSink
{
	/**
	 * The caller treats a result of 0 or less as no location.
	 */
	int match(MacAddress[] macs);
}
