/*
 * Mutable latitude and longitude pair, as returned by LocationHelper.project for stored samples.
 */
package caldario;

final class LatLng
{
	public LatLng()
	{
		
	}
	public LatLng(double newLatitude, double newLongitude)
	{
		latitude = newLatitude;
		longitude = newLongitude;
	}
	public double latitude;
	public double longitude;
}
