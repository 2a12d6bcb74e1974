/*
 * Holds the process-wide application Context and offers static geometry and text helpers: point
 * distance, polyline length and resampling, Web Mercator projection, XML attribute text and the
 * combined measurement XML. init must run before the sensor listeners read appContext.
 */
package caldario;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class LocationHelper 
{
	private static LocationHelper instance = null;
	public Context appContext;
	
	private LocationHelper()
	{
		this.appContext = null;
	}
	
	public final void init(Context context)
	{
		this.appContext = context.getApplicationContext();
	}
	
	public static LocationHelper getInstance()
	{
		if (instance == null)
			instance = new LocationHelper();
		
		return instance;
	}	
	
	static double clamp(double value, double inMin, double inMax) 
	{
		return Math.min(Math.max(value, inMin), inMax);
	}

	public static float distance(FloatPoint a, FloatPoint b) 
	{
		float dx = a.x - b.x;
		float dy = a.y - b.y;
		return (float)Math.sqrt(dx * dx + dy * dy);
	}

	public static float pathLength(FloatPoint[] points) 
	{
		int pc = points.length;
		
		if (pc <= 0) 
			return 0.0f;

		float l = 0.0f;

		FloatPoint prev = points[0];
		
		for (int i = 1; i < pc; ++i) 
		{
			FloatPoint curr = points[i];
			l += distance(prev, curr);
			prev = curr;
		}

		return l;
	}

	/**
	 * Only the value is HTML-escaped and wrapped in double quotes; the name is used raw, and a
	 * null value becomes "null". Example: ("a", "x<y") gives a="x&lt;y".
	 */
	public static String toAttribute(String name, String value) 
	{
		String result = "";
		
		result += name;
		result += "=";
		result += "\"";
		result += TextUtils.htmlEncode(String.valueOf(value));
		result += "\"";

		return result;
	}

	/**
	 * ds is the path distance still to cover before the next output point. When the current
	 * segment is at least ds long, a point is interpolated on it and ds resets; otherwise the walk
	 * moves to the segment end and subtracts its length. Example: (0,0),(10,0) with spacing 4
	 * gives (0,0), (4,0), (8,0), and the endpoint is not added.
	 */
	public static ArrayList resample(FloatPoint[] points, float spacing) 
	{
		ArrayList outPoints = new ArrayList(); // result
		int pc = points.length;
		
		if (pc <= 0) 
			return outPoints;

		FloatPoint prev = points[0];
		FloatPoint curr = null;
		
		outPoints.add(prev);

		float ds = spacing;
		
		for (int i = 0; i < pc; ) 
		{
			curr = points[i];

			float d = distance(prev, curr);
			if (ds <= d && d > 0) 
			{
				float dx = curr.x - prev.x;
				float dy = curr.y - prev.y;
				float x = prev.x + (ds * dx) / d;
				float y = prev.y + (ds * dy) / d;
				prev = new FloatPoint(x, y); // use interpolated position
				outPoints.add(prev);
				ds = spacing; // reset distance
			} 
			else 
			{
				prev = new FloatPoint(curr);
				ds -= d;
				++i;
			}
		}

		return outPoints;
	}

	public static LatLng project(double lat, double lng) 
	{
		// Latitude is clamped at ±85.05112878, where the Mercator y reaches 0 and 1, so x and y
		// both come back in 0..1 inside a LatLng. Examples: (0, 0) maps to (0.5, 0.5), and
		// longitude 90 gives x = 0.75.
		lat = clamp(lat, -85.05112878, 85.05112878);
		lng = clamp(lng, -180.0, 180.0);

		double x = (lng + 180.0) / 360.0;
		double sinLatitude = Math.sin((lat * Math.PI) / 180.0);
		double y = 0.5 - Math.log((1.0 + sinLatitude) / (1.0 - sinLatitude)) / (4 * Math.PI);

		return new LatLng(x, y);
	}	
	
	public static String buildMeasureXml()
	{
		// The elements are written in a fixed order: the latest scan record, then pressure,
		// magnetic and orientation data, each only if present or ready.
		ScanRecord r = MeasurementManager.getInstance().getResult();
		StringBuilder builder = new StringBuilder();

		builder.append("<measure>");
		
		if (r != null)
			builder.append(r.toXml());
		
		if (PressureSensor.getInstance().isReady())
			builder.append(PressureSensor.getInstance().toXml());
		
		if (MagneticSensor.getInstance().isReady())
			builder.append(MagneticSensor.getInstance().toXml());
		
		if (OrientationSensor.getInstance().isReady())
			builder.append(OrientationSensor.getInstance().toXml());
		
		builder.append("</measure>");
		return builder.toString();
	}	
}
