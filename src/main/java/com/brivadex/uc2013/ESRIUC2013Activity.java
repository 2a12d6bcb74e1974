package com.brivadex.uc2013;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.brivadex.uc2013.gep.GEPWebSocketClient;
import com.brivadex.uc2013.models.User;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/** The conference's indoor map: the basemap with one layer per floor (level_array). */
public class ESRIUC2013Activity extends Activity {

	private static final int[] LEVEL_URLS = { R.string.map_level1_url, R.string.map_level2_url,
			R.string.map_level3_url, R.string.map_level4_url };

	private MapView map;
	private Layer[] levelLayers = new Layer[LEVEL_URLS.length];
	private int level;
	private GraphicsLayer positionLayer = new GraphicsLayer();
	private int positionGraphic = -1;
	private Point position;
	private int positionLevel;
	private User user;
	private GEPWebSocketClient gep;
	private boolean shareLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		map = (MapView) findViewById(R.id.map);
		map.addLayer(new ArcGISTiledMapServiceLayer(getString(R.string.map_basemap_url)));
		for (int i = 0; i < LEVEL_URLS.length; i++) {
			levelLayers[i] = new ArcGISDynamicMapServiceLayer(getString(LEVEL_URLS[i]));
			map.addLayer(levelLayers[i]);
		}
		map.addLayer(positionLayer);
		showLevel(1);

		// The client looks up btn_no_tracking, so it is built after the layout is set.
		user = new User(this);
		shareLocation = user.getShareLocation();
		gep = new GEPWebSocketClient(this, user);
		gep.connect();
		findViewById(R.id.btn_no_tracking).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(ESRIUC2013Activity.this, R.string.exclusion_message, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		gep.disconnect();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menu_options, menu);
		return true;
	}

	/** Shows the layer of a floor (1 to 4) and hides the other floors. */
	void showLevel(int level) {
		this.level = level;
		for (int i = 0; i < levelLayers.length; i++) {
			levelLayers[i].setVisible(i == level - 1);
		}
	}

	/** Shows the user's position (in the map's coordinates) on its floor and keeps it as the last fix. */
	void showPosition(Point point, int level) {
		position = point;
		positionLevel = level;
		if (positionGraphic < 0) {
			positionGraphic = positionLayer.addGraphic(new Graphic(point,
					new PictureMarkerSymbol(getResources().getDrawable(R.drawable.dot_location))));
		} else {
			positionLayer.updateGraphic(positionGraphic, point);
		}
		showLevel(level);
		map.centerAt(point, true);
		if (shareLocation) report(R.string.gep_rest_input);
	}

	void setLocationPreference(Boolean share) {
		if (shareLocation && !share) report(R.string.gep_rest_optout);
		shareLocation = share;
	}

	/**
	 * Posts this device's id and last fix (ws_format's text) to the event server, off the UI thread
	 * and in order. A position first waits (up to 5 s) for the socket that brings the server's answer.
	 */
	private void report(final int urlId) {
		final Point point = position == null ? new Point(0, 0) : position;
		final String body = String.format(Locale.US, getString(R.string.ws_format), user.getMacAddress(),
				point.getX(), point.getY(), positionLevel);
		final String url = getString(urlId);
		final String tag = getString(R.string.ws_log_tag);
		final boolean answered = urlId == R.string.gep_rest_input;
		if (answered && !gep.isConnected()) gep.connect();
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; answered && i < 50 && !gep.isConnected(); i++) Thread.sleep(100);
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					OutputStream out = connection.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					Log.d(tag, url + " " + body + ": " + connection.getResponseCode());
					connection.disconnect();
				} catch (IOException | InterruptedException e) {
					Log.e(tag, "Report to " + url + " failed", e);
				}
			}
		});
	}
}
