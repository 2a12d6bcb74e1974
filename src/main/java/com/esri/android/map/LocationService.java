package com.esri.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.MarkerSymbol;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.Symbol;
import com.esri.core.symbol.TextSymbol;

/**
 * Provides access to the geographic location of the device.
 */
public class LocationService
{
	/**
	 * @exclude
	 */
	class LocationLayer extends GraphicsLayer implements SensorEventListener
	{
		class LocationUpdateListener implements LocationListener
		{

			@Override
			public void onLocationChanged(Location newLocation)
			{
				try
				{
					// Read before updateLocation overwrites location. A first-ever fix must still
					// centre the map even when the layer is not inactive.
					boolean isNewLocation = (location == null);

					// Holds the bearing from before this update, so the symbol is rebuilt only
					// when the bearing actually changes.
					float currentBearing = bearing;

					boolean locationUpdateReceived = false;

					if (location != null)

					{
						// The current location must determine the bearing between the prev and current coordinates
						// if distance has changed then the location coordinate has changed
						if (location.distanceTo(newLocation) > 0)
							locationUpdateReceived = true;

						// Only update the bearing if required
						if (bearingOn)
							bearing = location.bearingTo(newLocation);

					}

					// This path bypasses acceptFix, so every provider callback updates the
					// location.
					updateLocation(newLocation);

					try
					{

						updateAccuracyCircle();

						if (symbolId == -1)
						{
							Graphic g = new Graphic(point, getSymbol());
							symbolId = addGraphic(g);

						}
						else
						{
							if (locationUpdateReceived)
								moveGraphic(symbolId, point);

							// The symbol is rebuilt only for a non-zero bearing that differs from
							// the previous one. This avoids an updateGraphic call on every fix.
							if (bearing != 0 && bearing != currentBearing)
								updateGraphic(symbolId, getSymbol());

						}

					}
					catch (Exception e)
					{
						Log.e("LocationService", "Could not update the active symbol", e);
					}

					// Leaving the inactive state, or receiving the first fix, recentres the map
					// once when auto-pan is on.
					if (inactive || isNewLocation)
					{
						if (autoPan)
							mapView.centerAt(point, true);

						inactive = false;

					}

					if (autoPan && isNearEdge())
						mapView.centerAt(LocationLayer.this.point, true);

					if (listener != null)
						listener.onLocationChanged(location);

				}
				catch (NullPointerException e)
				{
					if (mapView != null && !mapView.isRecycled())
						throw e;
				}

			}

			@Override
			public void onProviderDisabled(String provider)
			{
				if (listener != null)
					listener.onProviderDisabled(provider);
			}

			@Override
			public void onProviderEnabled(String provider)
			{
				// Any provider name other than "gps" is treated as the network provider.
				int provId = "gps".equalsIgnoreCase(provider) ? PROVIDER_GPS : PROVIDER_NETWORK;
				requestLocationFrom(provId);

				if (listener != null)
					listener.onProviderEnabled(provider);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras)
			{
				// A provider returning to AVAILABLE is re-registered, and its last known fix is
				// re-seeded.
				if (status == LocationProvider.AVAILABLE)
				{
					int provId = "gps".equalsIgnoreCase(provider) ? PROVIDER_GPS : PROVIDER_NETWORK;
					requestLocationFrom(provId);
				}

				if (listener != null)
					listener.onStatusChanged(provider, status, extras);
			}

		}

		private class BearingSmoother
		{

			private double angle;
			private KalmanFilter cosFilter;
			private KalmanFilter sinFilter;

			public BearingSmoother(double processNoise, double measurementNoise)
			{
				cosFilter = new KalmanFilter(processNoise, measurementNoise);
				sinFilter = new KalmanFilter(processNoise, measurementNoise);
			}

			/**
			 * Smooths an angle by filtering its sine and cosine components separately, then
			 * recombining them with atan2. This avoids the jump at the 0/360 boundary. The result
			 * is normalised to [0, 2π).
			 */
			public void update(double degrees)
			{

				sinFilter.filter(Math.sin(Math.toRadians(degrees)));
				cosFilter.filter(Math.cos(Math.toRadians(degrees)));

				angle = Math.atan2(sinFilter.getValue(), cosFilter.getValue());
				if (angle < 0)
				{
					angle += (2 * Math.PI);
				}

			}

			public double getAngle()
			{
				return angle;
			}

			public double getBearingDegrees()
			{
				return Math.toDegrees(angle);
			}
		}

		// Classic Kalman filter.
		private class KalmanFilter
		{

			private boolean initialized;

			private double value;
			private double accumulator;
			private double processNoise;
			private double measurementNoise;

			public KalmanFilter(double processNoise, double measurementNoise)
			{
				this.processNoise = processNoise;
				this.measurementNoise = measurementNoise;
			}

			/**
			 * On the first call the estimate starts at the measurement. The error accumulator
			 * grows by processNoise on each call, and the gain is accumulator / (accumulator +
			 * measurementNoise). For example, on the first call with 0.022 and 0.4 the gain is
			 * 0.022 / 0.422 ≈ 0.052.
			 */
			public double filter(double measurement)
			{
				if (!initialized)
				{
					value = measurement;
					initialized = true;
				}

				accumulator += processNoise;
				double gain = accumulator * (1 / (accumulator + measurementNoise));
				accumulator = (1 - gain) * accumulator;
				value += gain * (measurement - value);
				return value;
			}

			public double getValue()
			{
				return value;
			}
		}

		private static final int PROVIDER_GPS = 0;

		private static final int PROVIDER_NETWORK = 1;

		// Define the tag for logging purpose
		private static final String TAG = "GpsFiltering";

		// Default mode - Base case to apply motion constraints on the android GPS/network fixes
		private static final int MODE_DEFAULT = 0;

		// Conversion rate from mps to mph
		private static final double MPS_TO_MPH = 2.23694;

		// Minimum distance between fixes, in meters, for the device to be considered moving.
		private static final float DISTANCE_THRESHOLD_M = 1F;

		// threshold for general accuracy.
		// 20 by default - below value in meters.
		private static final float ACCURACY_THRESHOLD = 20;

		// Two minutes in milliseconds
		private static final float TIME_THRESHOLD_MS = 1000 * 60 * 2;

		// Minimum speed (in m/s) at which the GPS bearing is used.
		private static final double SPEED_THRESHOLD_MPS = 11.184700000000001;

		/**
		 * Listen to location changes fron gps and network
		 */
		LocationUpdateListener gpsListener = null;

		// Flag to use network or not
		boolean allowNetworkLocation = true;

		// time difference between location updates
		private int minTime = 0;

		// distance difference between location updates
		private int minDistance = 0;

		// stores most recent bearing value
		float bearing = 0;

		private LocationManager locationManager = null;

		Location location;

		Point point;

		private SensorManager sensorManager = null;

		boolean bearingOn = true;

		boolean inactive = false;

		boolean started = false;

		boolean autoPan = true;

		boolean accuracyCircleOn = true;

		private boolean accuracyCircleVisible = accuracyCircleOn;

		Symbol activeSymbol;

		Symbol inactiveSymbol;

		MapView mapView;

		private Sensor accelerometer;

		private Sensor magnetometer;

		private float[] accelerometerValues;

		private float[] magnetometerValues;

		Geometry geometry = null;

		private int accuracyCircleId = -1;

		float azimuth; // Device azimuth in radians from the orientation sensors

		LocationListener listener = null;

		long lastUpdateTime = -1;

		// The graphic ID of the active location symbol
		int symbolId = -1;

		private int maxAccuracyCircleSize = 50;

		private int accuracyCircleColor = OUTLINE_COLOR;

		// Previous detected bearing on the device
		double previousBearing = -1;

		double lastAngle = -1;

		// bearing value in degrees as determined by the magnetic
		// field sensor
		double azimuthDegrees = -1;

		private double smoothedAzimuth = -1;

		// bearingSmoother is required to filter out the noise in the bearing values recieved from the
		// magnetic field sensor
		// Kalman filter with tunable values for process noise and measurement noise
		BearingSmoother bearingSmoother;

		public LocationLayer(MapView mapView)
		{
			// A layer can be built before the native map exists, in which case the handle passed
			// is 0.
			super(mapView.nativeMap == null ? 0 : mapView.nativeMap.getHandle());

			this.mapView = mapView;
			// Small process noise relative to measurement noise makes the bearing respond slowly
			// and suppresses jitter.
			bearingSmoother = new BearingSmoother(0.022, 0.4);

			// Always start the location layer as not visible
			setVisible(false);

			// Get an instance of the location manager

			// Instantiate only once and use consistently throughout
			// the lifecycle of the LocationLayer

			if (locationManager == null)

			{
				locationManager = (LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
			}

			if (sensorManager == null)
			{
				sensorManager = (SensorManager) mapView.getContext().getSystemService(Context.SENSOR_SERVICE);
				accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			}
		}

		private Symbol getActiveSymbol()
		{
			if (activeSymbol == null)
			{
				int[] colors =
				{ Color.rgb(255, 255, 255), Color.rgb(0, 0, 255), Color.rgb(0, 0, 205) };
				activeSymbol = createGradientSymbol(colors);
			}
			return activeSymbol;
		}

		private Symbol getInactiveSymbol()
		{
			if (inactiveSymbol == null)
			{
				int[] colors =
				{ Color.rgb(255, 255, 255), Color.rgb(180, 180, 180), Color.rgb(130, 130, 130) };
				inactiveSymbol = createGradientSymbol(colors);
			}
			return inactiveSymbol;
		}

		private int toPixels(int dp)
		{
			final float scale = mapView.getContext().getResources().getDisplayMetrics().density;
			// Rounds density-independent pixels to the nearest pixel. For example, 9 dp at density
			// 2.0 gives 18 px, and at density 1.5 it gives 14 px (13.5 + 0.5 truncated).
			return (int) (dp * scale + 0.5f);
		}

		private PictureMarkerSymbol createGradientSymbol(int[] colors)
		{
			GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
			gradient.setShape(GradientDrawable.OVAL);
			gradient.setGradientRadius(toPixels(9));
			gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
			gradient.setGradientCenter(0.5f, 0.2f);
			// The oval is offset by 2 dp vertically. toBitmap adds the same 2 dp to the bitmap
			// height so the bottom edge is not clipped.
			gradient.setBounds(0, toPixels(2), toPixels(20), toPixels(22));
			return new PictureMarkerSymbol(new BitmapDrawable(toBitmap(gradient)));
		}

		private void setAccuracyCircleVisible(boolean visible)
		{
			// Only a change is pushed to the graphic. This keeps the cached flag and the layer in
			// step.
			if (visible != accuracyCircleVisible)
			{
				setGraphicVisible(accuracyCircleId, visible);
				accuracyCircleVisible = visible;
			}
		}

		private Bitmap toBitmap(Drawable drawable)
		{
			Bitmap bitmap = null;
			if (drawable != null)
			{
				// The extra 2 dp of height matches the vertical offset of the bounds in
				// createGradientSymbol.
				bitmap = Bitmap.createBitmap(drawable.getBounds().width(), drawable.getBounds().height() + toPixels(2),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.draw(canvas);
			}
			return bitmap;
		}

		public void startTracking()
		{
			// Does nothing if the view is missing or recycled, or if tracking has already started,
			// so repeated calls do not register listeners twice.
			if (mapView == null || mapView.isRecycled() || isStarted())
				return;

			try
			{
				// Until a new fix arrives the symbol is drawn grey, and the accuracy circle is
				// hidden below.
				inactive = true;
				try
				{
					if (symbolId != -1)
					{
						updateGraphic(symbolId, getInactiveSymbol());
					}
				}
				catch (Exception e)
				{
					Log.e("LocationService", "Could not update the inactive symbol", e);
				}
				if (point != null)
				{
					try
					{
						if (accuracyCircleId == -1)
						{

							SimpleFillSymbol fillSym = new SimpleFillSymbol(FILL_COLOR);
							SimpleLineSymbol outline = new SimpleLineSymbol(OUTLINE_COLOR, 1);
							fillSym.setOutline(outline);
							Graphic g = new Graphic(point, fillSym);
							accuracyCircleId = addGraphic(g);
						}

						if (symbolId == -1)
						{
							Graphic g = new Graphic(point, getInactiveSymbol());
							symbolId = addGraphic(g);
						}
					}
					catch (Exception e)
					{
						Log.e("LocationService", "Could not add the inactive symbol", e);
					}
					setAccuracyCircleVisible(false);
				}
				// The listener is created once and reused. That lets removeUpdates in pause and
				// stop unregister the same instance.
				if (gpsListener == null)
					gpsListener = new LocationUpdateListener();
				// Must be set before requestLocationFrom. A cached fix accepted there calls
				// onNewFix, which relies on the started state and the listener.
				started = true;

				if (allowNetworkLocation)
				{
					requestLocationFrom(PROVIDER_NETWORK);
					Log.d("LocationService", "using Network");
				}

				requestLocationFrom(PROVIDER_GPS);
				Log.d("LocationService", "using GPS");

				if (bearingOn)
				{
					sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
					sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
				}

				setVisible(true);
			}
			catch (NullPointerException e)
			{
				if (mapView != null && !mapView.isRecycled())
					throw e;
			}
		}

		public void resumeTracking()
		{
			// Only a started layer is resumed. Pause does not clear started, so resume
			// re-registers the same listener.
			if (!isStarted())
				return;

			if (allowNetworkLocation)
			{
				requestLocationFrom(PROVIDER_NETWORK);
				Log.d("LocationService", "using Network");
			}

			requestLocationFrom(PROVIDER_GPS);
			Log.d("LocationService", "using GPS");

			if (sensorManager != null && bearingOn)
			{
				sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
				sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
			}
		}

		public void pauseTracking()
		{
			if (!isStarted())
				return;

			if (locationManager != null)
				locationManager.removeUpdates(gpsListener);
			if (sensorManager != null)
				sensorManager.unregisterListener(this);
		}

		public void stopTracking()
		{
			// Hides the layer only while the map view is alive, since touching a recycled view
			// would fail.
			if (!isStarted())
				return;

			if (mapView != null && !mapView.isRecycled())
				setVisible(false);
			if (locationManager != null)
				locationManager.removeUpdates(gpsListener);
			if (sensorManager != null)
				sensorManager.unregisterListener(this);
			started = false;
		}

		boolean hitTest(float x, float y, int tolerance)
		{
			boolean symbolSelected = false;
			if (point != null)
			{

				int[] ids = getGraphicIDs(x, y, tolerance);
				symbolSelected = ids != null && ids.length > 0;
			}
			return symbolSelected;
		}

		/**
		 * Both startTracking and resumeTracking call this. So do the listener, when a provider
		 * becomes enabled or available. Each call may re-seed from the last known fix.
		 */
		void requestLocationFrom(int provider)
		{
			String providerName = provider == PROVIDER_NETWORK ? LocationManager.NETWORK_PROVIDER
					: LocationManager.GPS_PROVIDER;

			// Get the last device location in case the location updates are slow to arrive
			Location lastUpdate = locationManager.getLastKnownLocation(providerName);
			if (lastUpdate != null)
			{
				// Seeds the layer with the cached fix from this provider. The fix still passes
				// through acceptFix, so an old cached fix cannot replace a newer current one.
				acceptFix(lastUpdate);
			}
			// Only register with a provider supported by the device

			if (locationManager.getAllProviders().contains(providerName))
				locationManager.requestLocationUpdates(providerName, minTime, minDistance, gpsListener);
		}

		public Location getLocation()
		{
			// A copy is returned so that callers cannot alter the stored fix.
			return location == null ? null : new Location(location);
		}

		public Point getPoint()
		{
			return point;
		}

		public boolean isAccuracyCircleOn()
		{
			return accuracyCircleOn;
		}

		public void setAccuracyCircleOn(boolean accuracyCircleOn)
		{
			this.accuracyCircleOn = accuracyCircleOn;

			// Cannot update the accuracy circle if the layer is in inactive state
			if (!inactive)
				setAccuracyCircleVisible(accuracyCircleOn);
		}

		void updateLocation(Location loc)
		{
			// Fixes that arrive before the map has loaded are ignored. Otherwise projection would
			// have no spatial reference to target.
			if (mapView.isLoaded() && loc != null)
			{
				location = loc;
				Point newPnt = new Point(location.getLongitude(), location.getLatitude());

				// Project the newPnt into the MapView's spatial reference unless it is already WGS84 (4326)
				if (mapView.getSpatialReference() != null && SpatialReference.WKID_WGS84 != mapView.getSpatialReference().getID())
				{
					// The Location supplies longitude as x and latitude as y. The point is
					// projected from those coordinates into the map's reference.
					point = GeometryEngine.project(newPnt.getX(), newPnt.getY(), mapView.getSpatialReference());
				}
				else
				{
					point = newPnt;
				}
			}

		}

		public Symbol getSymbol()
		{
			return inactive ? getInactiveSymbol() : getActiveSymbol();
		}

		public boolean isBearingOn()
		{
			return bearingOn;
		}

		public boolean isStarted()
		{
			return started;
		}

		public boolean isAutoPan()
		{
			return autoPan;
		}

		public GpsStatus getGpsStatus()
		{
			// Returns null unless tracking has started and the GPS provider both exists and is
			// enabled.
			if (isStarted() && locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)
					&& locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				return locationManager.getGpsStatus(null);
			else
				return null;
		}

		public LocationListener getLocationListener()
		{
			return listener;
		}

		public int getMinTime()
		{
			return minTime;
		}

		public void setMinTime(int minTime)
		{
			this.minTime = minTime;
		}

		public int getMinDistance()
		{
			return minDistance;
		}

		public void setMinDistance(int minDistance)
		{
			this.minDistance = minDistance;
		}

		public void setLocationListener(LocationListener listener)
		{
			this.listener = listener;
		}

		public void setAutoPan(boolean autoPan)
		{
			// Center the map at the current location immediately upon enabling auto-pan mode
			if (!this.autoPan && autoPan && isStarted() && point != null)
			{
				mapView.centerAt(point, true);
			}
			this.autoPan = autoPan;
		}

		public void setBearingOn(boolean bearingOn)
		{
			// Sensor listeners are registered or unregistered only when the flag actually changes.
			if (this.bearingOn != bearingOn)
			{
				if (bearingOn)
				{
					// enabling the orientation sensing
					if (sensorManager != null)
					{
						sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
						sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
					}

				}
				else
				{
					// disabling the orientation sensing
					if (sensorManager != null)
					{
						sensorManager.unregisterListener(this);
					}

				}
			}
			this.bearingOn = bearingOn;
			// Turning bearing off resets it to 0 and redraws the symbol unrotated.
			if (!this.bearingOn && bearing != 0)
			{
				bearing = 0;
				updateGraphic(symbolId, getSymbol());
			}
		}

		public void setSymbol(Symbol symbol)
		{
			activeSymbol = symbol;

			// The new symbol is shown immediately only when active with a point. Otherwise it
			// takes effect on the next active fix.
			if (!inactive && point != null)
			{
				Graphic g = new Graphic(point, getSymbol());
				if (symbolId == -1)
				{
					symbolId = addGraphic(g);
				}
				else
				{
					updateGraphic(symbolId, g);
				}
			}

		}

		public boolean isAllowNetworkLocation()
		{
			return allowNetworkLocation;
		}

		public void setAllowNetworkLocation(boolean allowNetworkLocation)
		{
			this.allowNetworkLocation = allowNetworkLocation;
		}

		boolean isNearEdge()
		{
			Point p = mapView.toScreenPoint(point);
			if (p == null || p.isEmpty())
				return false;
			// A MarkerSymbol uses its width and height. Any other symbol is cast to TextSymbol,
			// and its extent is estimated as character count times size.
			Symbol symbol = inactive ? getInactiveSymbol() : getSymbol();
			int width = 0;
			int height = 0;
			if (symbol instanceof MarkerSymbol)
			{
				MarkerSymbol ms = (MarkerSymbol) symbol;
				width = (int) ms.getWidth();
				height = (int) ms.getHeight();
			}
			else
			{
				TextSymbol ts = (TextSymbol) symbol;
				width = (int) (ts.getText().length() * ts.getSize());
				height = (int) ts.getSize();
			}

			// Don't bother to adjust the extents if the symbol is about to
			// scroll off the screen
			return (p.getX() - width / 2.0F <= 0 || p.getX() + width / 2.0F >= mapView.width
					|| p.getY() - height / 2.0F <= 0 || p.getY() + height / 2.0F >= mapView.height);
		}

		public int getMaxAccuracyCircleSize()
		{
			return maxAccuracyCircleSize;
		}

		public void setMaxAccuracyCircleSize(int maxAccuracyCircleSize)
		{
			this.maxAccuracyCircleSize = maxAccuracyCircleSize;
		}

		/**
		 * Converts distance in meters to an approximate value of the same in degree The conversion is based upon the
		 * fact that one degree change along the Longitude difference is 111319.5 meters (at the equator)
		 * 
		 * @param meters the distance in meters
		 */
		private final double metersToDegrees(double meters)
		{
			// For example, 50 m becomes about 0.000449 degrees. This is exact only along the
			// equator.
			return meters / 111319.5d;
		}

		void updateAccuracyCircle()
		{

			// Nothing is drawn when the circle is off, when there is no fix, or when the fix
			// reports no accuracy. A reported accuracy below 1 m is also skipped.
			if (!accuracyCircleOn || location == null || !location.hasAccuracy())
				return;
			float accuracy = location.getAccuracy();

			// Do not draw the accuracy circle if the accuracy is less than 1
			if (accuracy < 1)
			{
				return;
			}

			// If we have a max accuracy circle size, color the circle line to reflect whether the accuracy is less than
			// or greater than the maximum acceptable
			if (maxAccuracyCircleSize > 0 && accuracy > maxAccuracyCircleSize)
			{
				accuracy = maxAccuracyCircleSize;
				if (accuracyCircleColor != ACCURACY_ERROR_COLOR)
				{
					accuracyCircleColor = ACCURACY_ERROR_COLOR;
					if (accuracyCircleId != -1)
					{

						SimpleFillSymbol fillSym = new SimpleFillSymbol(FILL_COLOR);
						SimpleLineSymbol outline = new SimpleLineSymbol(accuracyCircleColor, 1);
						fillSym.setOutline(outline);

						// The accuracy circle symbol is drawn in red to reflect the precision is more than max allowed
						updateGraphic(accuracyCircleId, fillSym);
					}
				}
			}
			else
			{
				// Reset the accuracy circle color to indicate the current precision is within the max accuracy allowed
				if (accuracyCircleColor != OUTLINE_COLOR)
				{
					accuracyCircleColor = OUTLINE_COLOR;
					if (accuracyCircleId != -1)
					{
						SimpleFillSymbol fillSym = new SimpleFillSymbol(FILL_COLOR);
						SimpleLineSymbol outline = new SimpleLineSymbol(accuracyCircleColor, 1);
						fillSym.setOutline(outline);
						updateGraphic(accuracyCircleId, fillSym);
					}
				}
			}

			SpatialReference mapSRs = mapView.getSpatialReference();
			Unit unit = mapSRs.getUnit();
			double distance = accuracy;
			// Angular references need the radius in degrees. Otherwise the buffer is made in
			// meters, because accuracy is in meters.
			if (unit.getUnitType() == Unit.UnitType.ANGULAR)
			{
				distance = this.metersToDegrees(accuracy);
			}
			else
			{
				unit = Unit.create(9001); // convert unit to meters
			}

			Polygon buffer = GeometryEngine.buffer(point, mapSRs, distance, unit);

			if (accuracyCircleId == -1)
			{
				SimpleFillSymbol fillSym = new SimpleFillSymbol(FILL_COLOR);
				SimpleLineSymbol outline = new SimpleLineSymbol(accuracyCircleColor, 1);
				fillSym.setOutline(outline);
				Graphic g = new Graphic(buffer, fillSym);
				accuracyCircleId = addGraphic(g);
			}
			else
			{
				// Existing circles are made visible again, since startTracking hides the circle
				// until the first fix.
				setAccuracyCircleVisible(true);
				try
				{
					updateGraphic(accuracyCircleId, buffer);
				}
				catch (Exception e)
				{
					Log.e("LocationService", "Could not update the accuracy circle symbol", e);
				}
			}
		}

		void updateSymbol()
		{
			// If the symbol is not yet added to the layer, just add it
			if (symbolId == -1)
			{
				Graphic g = new Graphic(point, getSymbol());
				symbolId = addGraphic(g);
			}
			else
				updateGraphic(symbolId, getSymbol());

		}

		/**
		 * Called only after an accepted fix. It moves the symbol and circle, leaves the inactive
		 * state, pans if needed, then notifies the listener.
		 */
		void onNewFix()
		{
			try
			{
				updateAccuracyCircle();

				if (symbolId == -1)
				{
					Graphic g = new Graphic(point, getSymbol());
					symbolId = addGraphic(g);
				}
				else
				{
					moveGraphic(symbolId, point);
				}

			}
			catch (Exception e)
			{
				Log.e("LocationService", "Could not update the symbol", e);
			}

			if (inactive)
			{
				if (autoPan)
					mapView.centerAt(point, true);

				inactive = false;
			}

			if (autoPan && isNearEdge())
				mapView.centerAt(point, true);

			if (listener != null)
				listener.onLocationChanged(location);
		}

		/**
		 * Combines the sensor azimuth with the GPS course. The GPS course is used only when speed
		 * reaches SPEED_THRESHOLD_MPS, and the symbol is redrawn whenever any bearing source is
		 * available.
		 */
		void updateBearing(Location loc)
		{

			// This method measures bearing if there are periodic updates
			// from the magnetometer

			boolean doUpdate = false;

			azimuthDegrees = Math.toDegrees(azimuth);

			// Normalize azimuth to the range [0, 360)
			if (azimuthDegrees >= 360)
				azimuthDegrees -= 360;

			if (azimuthDegrees < 0)
				azimuthDegrees += 360;

			// After normalisation this is always true, so the magnetometer heading is always used.
			boolean isHeading = azimuthDegrees >= 0;

			// Check for bearing availability
			boolean isBearing = loc.getBearing() >= 0;

			boolean vehicleSpeed = loc.getSpeed() >= SPEED_THRESHOLD_MPS;

			// previousBearing starts at -1, and no code here sets it, so this smoothing step does
			// not run.
			if (previousBearing >= 0 && isBearing && vehicleSpeed)
			{

				// Step 1: Calculate difference between the current bearing and previous bearing
				double diff = previousBearing - loc.getBearing();

				// Step 2: Use current difference as an input to bearing smoothing
				// KALMAN FILTERING
				bearingSmoother.update(diff);

			}

			if (isHeading)
			{
				// Step 3: Calibrate Azimuth to measured bearing using
				// updated smoothed bearing difference from bearing smoother

				double newVal = azimuthDegrees - bearingSmoother.getBearingDegrees();

				if (newVal >= 360)
					newVal -= 360;
				if (newVal < 0)
					newVal += 360;

				// Smooth the new azimuth of the device
				smoothedAzimuth = (float) newVal;
			}

			// Step 4 - Use the two values together to calculate an accurate bearing value

			if (isHeading && isBearing && vehicleSpeed)
			{
				// Calculate a vector on the device based on the current speed and magnitude
				// of the bearing measured by the vehicle's GPS
				double deviceSpeed = (loc.getSpeed() * MPS_TO_MPH) / 20;

				double travelX = deviceSpeed * Math.cos(Math.toRadians(loc.getBearing()));

				double travelY = deviceSpeed * Math.sin(Math.toRadians(loc.getBearing()));

				// Use the vector method to calculate the bearing on the model x,y plane
				travelX += Math.cos(Math.toRadians(smoothedAzimuth));

				travelY += Math.sin(Math.toRadians(smoothedAzimuth));

				double improvedBearing = Math.atan2(travelY, travelX);
				improvedBearing = Math.toDegrees(improvedBearing);

				if (improvedBearing < 0)
					improvedBearing += 360;

				if (improvedBearing >= 360.0)
					improvedBearing -= 360.0;

				bearing = (float) improvedBearing;

				doUpdate = true;

			}

			else if (isBearing && vehicleSpeed)
			{
				bearing = loc.getBearing();

				doUpdate = true;

			}

			else if (isHeading)
			{
				bearing = (float) smoothedAzimuth;
				doUpdate = true;
			}

			// Update the symbol only when a bearing could be determined from the sensor values
			if (doUpdate)
				updateSymbol();
		}

		/**
		 * Decides whether a fix replaces the current location. When it does, the fix is projected
		 * and the graphics are refreshed through onNewFix. Returns true when the fix is used.
		 */
		boolean acceptFix(Location newLoc)
		{

			boolean accept = false;

			// The first fix is always accepted, because there is nothing to compare it against.
			if (location == null)
				accept = true;
			else
			{
				// flags describing how the new fix compares to the old one
				boolean lessAccuracy = false;
				boolean moreAccuracy = false;
				boolean moreRecent = false;
				boolean wayNewer = false;
				boolean travelled = false;

				// calculate distance as check for motion of vehicle
				float distanceBetween = 0F;

				// threshold determined by speed
				float timeThreshold = 0F;

				float distanceThreshold = 0F;

				// Time between last and new fixes
				long timeBetween = 0L;

				// The speed-scaled window is used only when at least one of the two fixes reports
				// a speed. When both lack one, the full two minutes applies.
				if (!newLoc.hasSpeed() && !location.hasSpeed())
				{
					timeThreshold = TIME_THRESHOLD_MS; // 2 minutes
				}
				else
				{
					// Scales the two-minute staleness window down by the new fix's speed, floored
					// at 1 m/s. For example, at 10 m/s the window is 120000 / 10 = 12000 ms, so a
					// fix more than 12 s newer is accepted outright.
					timeThreshold = TIME_THRESHOLD_MS / (newLoc.getSpeed() < 1.0 ? 1.0f : newLoc.getSpeed());
				}

				Log.d(LocationLayer.TAG, "AdjustedTimeThreshold=" + timeThreshold);

				timeBetween = newLoc.getTime() - location.getTime();
				Log.d(LocationLayer.TAG, "Time difference between old and new location=" + timeBetween);

				if (newLoc.getTime() > location.getTime())
				{

					if (newLoc.getTime() - location.getTime() > timeThreshold)
					{
						wayNewer = true;
						Log.d(LocationLayer.TAG, "way newer fix (the old one is considered statle)");
					}
					else
					{
						moreRecent = true;
						Log.d(LocationLayer.TAG, "more recent fix");
					}
				}
				else if (newLoc.getTime() - location.getTime() <= timeThreshold)
				{
					Log.d(LocationLayer.TAG, "fix within time threshold");
				}

				// A smaller getAccuracy value means a tighter fix, so less-than-or-equal counts as
				// better accuracy.
				if (newLoc.getAccuracy() <= location.getAccuracy())
				{
					// if location has better accuracy
					moreAccuracy = true;
					Log.d(LocationLayer.TAG, "better accuracy");
				}
				else if (Math.abs(newLoc.getAccuracy() - location.getAccuracy()) < ACCURACY_THRESHOLD)
				{
					// if location has less accuracy, but is within the threshold
					lessAccuracy = true;
					Log.d(LocationLayer.TAG, "Accuracy within threshold");
				}

				distanceThreshold = DISTANCE_THRESHOLD_M;
				Log.d(LocationLayer.TAG, "AdjustedDistanceThreshold=" + distanceThreshold);
				distanceBetween = location.distanceTo(newLoc);
				Log.d(LocationLayer.TAG, "Distance between new and old location=" + distanceBetween);
				if (distanceBetween > distanceThreshold)
				{
					travelled = true;
					Log.d(LocationLayer.TAG, "new distance > AdjustedDistanceThreshold");
				}

				// The object is considered in motion consider new location

				if (wayNewer)
					accept = true;
				else if (moreRecent)
				{
					if ((moreAccuracy || lessAccuracy) && travelled)
						accept = true;
				}
				else if (!wayNewer && !moreRecent && timeBetween == 0 && moreAccuracy && travelled)
					accept = true;
			}

			if (accept)
			{
				Log.d(LocationLayer.TAG, "using this new fix");
				updateLocation(newLoc);
				onNewFix();
			}

			return accept;
		}

		public void setDebugView(TextView tv)
		{
			debugView = tv;
		}

		TextView debugView;

		StringBuilder debugText = new StringBuilder();

		public void appendDebug(String s)
		{
			if (debugView != null)
			{
				debugText.append("\n");
				debugText.append(s);
				debugView.setText(debugText.toString());
			}
		}

		@Override
		public void recycle()
		{
			// Only a started layer needs its listeners removed. Errors are logged so that teardown
			// continues.
			if (!isStarted())
				return;
			try
			{
				stopTracking();

			}
			catch (Exception e)
			{
				Log.e("ArcGIS", "Can not shutdown GPS", e);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}

		@Override
		public void onSensorChanged(SensorEvent event)
		{
			// Keeps the latest reading from each sensor. The orientation can be computed only
			// after both have reported at least once.
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
				accelerometerValues = event.values;
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
				magnetometerValues = event.values;
			if (accelerometerValues != null && magnetometerValues != null)
			{
				float[] R = new float[9];
				float[] I = new float[9];

				boolean success = SensorManager.getRotationMatrix(R, I, accelerometerValues, magnetometerValues);
				if (success)
				{
					float[] orientation = new float[3];
					SensorManager.getOrientation(R, orientation);
					azimuth = orientation[0];
					// Without a fix the symbol is redrawn with the raw sensor state, and no
					// bearing is derived.
					if (location != null)

					{
						updateBearing(location);
					}
					else
						updateSymbol();
				}
			}
		}

	}

	/**
	 * The default color to use for the location accuracy circle outline
	 */
	static final int OUTLINE_COLOR = Color.argb(255, 139, 195, 226);

	/**
	 * The color to use for the accuracy circle
	 */
	static final int FILL_COLOR = Color.argb(88, 139, 195, 226);

	/**
	 * The color to use for the accuracy circle outline, when the accuracy exceeds the maximum circle size
	 */
	static final int ACCURACY_ERROR_COLOR = Color.RED;

	LocationLayer layer;

	/**
	 * Each service owns exactly one location layer bound to the given map view.
	 */
	LocationService(MapView mapView)
	{
		super();
		layer = new LocationLayer(mapView);
	}

	/**
	 * Starts receiving location updates.
	 */
	public void start()
	{
		layer.startTracking();
	}

	/**
	 * Pause receiving location updates.
	 */
	public void pause()
	{
		layer.pauseTracking();
	}

	/**
	 * Resume receiving location updates.
	 */
	public void resume()
	{
		layer.resumeTracking();
	}

	/**
	 * Stops receiving location updates.
	 */
	public void stop()
	{
		layer.stopTracking();
	}

	/**
	 * Registers a UI widget to display the last known location parameters for debugging purposes.
	 * 
	 * @param tv
	 *            set the text view which is used to display the last known location parameter.
	 */
	public void registerDebugView(TextView tv)
	{
		layer.setDebugView(tv);
	}

	/**
	 * The last retrieved location.
	 * 
	 * @return a copy of the location. It is only safe to change the properties of the copy. Changing the properties
	 *         will not affect the current geographic position and will not cause the change of any symbols.
	 */
	public Location getLocation()
	{
		return layer.getLocation();
	}

	/**
	 * The last retrieved point in the map view's spatial reference.
	 * 
	 * @return the projected point. Changing the point will not update the location layer symbol and the accuracy
	 *         circle.
	 */
	public Point getPoint()
	{
		return layer.getPoint();
	}

	/**
	 * The symbol displayed at the geographic position.
	 * 
	 * @return the symbol displayed when tracking.
	 */
	public Symbol getSymbol()
	{
		return layer.getSymbol();
	}

	/**
	 * A Boolean value indicating whether the bearing of travel is used in determining how the symbol is drawn.
	 * 
	 * @return true if bearing used, otherwise false.
	 */
	public boolean isBearingOn()
	{
		return layer.isBearingOn();
	}

	/**
	 * A Boolean value indicating whether location updates are enabled.
	 * 
	 * @return true if started, otherwise false.
	 */
	public boolean isStarted()
	{
		return layer.isStarted();
	}

	/**
	 * A Boolean value indicating whether the map centers over the symbol graphic on location changes.
	 * 
	 * @return true if map center moves over graphic on location changes, otherwise false.
	 */
	public boolean isAutoPan()
	{
		return layer.isAutoPan();
	}

	/**
	 * The location listener object set by the application to which events will be forwarded.
	 * 
	 * @return LocationListener interface.
	 */
	public LocationListener getLocationListener()
	{
		return layer.getLocationListener();
	}

	/**
	 * The location listener object to which events will be forwarded. Ex: loc listener class implements the
	 * LocationListener interface
	 * 
	 * @param locationListener
	 *            The LocationListener to use.
	 */
	public void setLocationListener(LocationListener locationListener)
	{
		layer.setLocationListener(locationListener);
	}

	/**
	 * Controls whether or not the map should center over the symbol graphic on location changes. Default is true.
	 * 
	 * @param autoPan
	 *            If true, the graphic will remain centered in the map frame on location updates; otherwise false.
	 */
	public void setAutoPan(boolean autoPan)
	{
		layer.setAutoPan(autoPan);
	}

	/**
	 * Controls whether or not the symbol is drawn using the bearing.
	 * 
	 * @param bearingOn
	 *            If true the symbol is drawn using the bearing of travel; otherwise false.
	 */
	public void setBearing(boolean bearingOn)
	{
		layer.setBearingOn(bearingOn);
	}

	/**
	 * Changes the symbol to be drawn on the map.
	 * 
	 * @param sym
	 *            the Symbol to be drawn on the map.
	 */
	public void setSymbol(Symbol sym)
	{
		layer.setSymbol(sym);
	}

	/**
	 * Performs hit test on the symbol graphic at a specified screen coordinate.
	 * 
	 * @param screenX
	 *            the x-coordinate of the screen
	 * @param screenY
	 *            the y-coordinate of the screen
	 * @param tolerance
	 *            screen buffer around x, y to perform the hit test (returns Graphic if within tolerance of Graphic)
	 * @return true if the symbol graphic is selected, otherwise false.
	 */
	public boolean isSymbolFound(float screenX, float screenY, int tolerance)
	{
		return layer.hitTest(screenX, screenY, tolerance);
	}

	/**
	 * Gets the value indicating whether the network location is permitted for use in determining the user's location.
	 * 
	 * @return true if network location is permitted to be used, otherwise false.
	 */
	public boolean isAllowNetworkLocation()
	{
		return layer.isAllowNetworkLocation();
	}

	/**
	 * Sets the value indicating whether the network location is permitted for use in determining the user's location.
	 * 
	 * @param allowNetworkLocation
	 *            If set to true, location might be determined using the network (WiFi or cell triangulation). Default
	 *            is true.
	 */
	public void setAllowNetworkLocation(boolean allowNetworkLocation)
	{
		layer.setAllowNetworkLocation(allowNetworkLocation);
	}

	/**
	 * A Boolean value indicating whether the circle showing the accuracy of the last fix is shown.
	 * 
	 * @return true if the accuracy circle is visible, otherwise false. Default is true.
	 */
	public boolean isAccuracyCircleOn()
	{
		return layer.isAccuracyCircleOn();
	}

	/**
	 * A Boolean value indicating whether the circle showing the accuracy of the last fix is shown.
	 * 
	 * @param accuracyCircleOn
	 *            false if the accuracy circle is not visible, otherwise true.
	 */
	public void setAccuracyCircleOn(boolean accuracyCircleOn)
	{
		layer.setAccuracyCircleOn(accuracyCircleOn);
	}

	/**
	 * Sets the maximum size for the accuracy circle in meters. If the circle size exceeds this value The circle will
	 * change red to indicate the error.
	 * 
	 * @param maxAccuracyCircleSize
	 *            maximum size for showing the circle accuracy. Default size is 50 meters
	 */
	public void setMaxAccuracyCircleSize(int maxAccuracyCircleSize)
	{
		layer.setMaxAccuracyCircleSize(maxAccuracyCircleSize);
	}

	/**
	 * Gets the maximum size for the accuracy circle in meters. If the circle size exceeds this value The circle will
	 * change red to indicate the error.
	 * 
	 * @return maximum circle size to show the accuracy.
	 */
	public int getMaxAccuracyCircleSize()
	{
		return layer.getMaxAccuracyCircleSize();
	}

	/**
	 * Gets the opacity of the symbol
	 * 
	 * @return the opacity of the location layer.
	 */
	public float getOpacity()
	{
		return layer.getOpacity();
	}

	/**
	 * Sets the opacity of the symbol
	 * 
	 * @param opacity
	 *            the opacity of the location layer.
	 */
	public void setOpacity(float opacity)
	{
		layer.setOpacity(opacity);
	}

	/**
	 * Errors are logged rather than thrown, so that map teardown can go on.
	 */
	void shutdown()
	{
		if (layer != null)
			try
			{
				layer.recycle();
			}
			catch (Exception e)
			{
				Log.e("ArcGIS", "Can not shutdown GPS", e);
			}
	}

}
