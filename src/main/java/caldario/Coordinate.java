/*
 * A mutable latitude and longitude pair, both zero when built with no arguments.
 */
package caldario;

final class Coordinate {
	
	public Coordinate(double newLatitude, double newLongitude)
	{
		latitude = newLatitude;
		longitude = newLongitude;
	}
	
	public Coordinate() 
	{
		
	}

	public double latitude = 0;
	public double longitude = 0;

}
