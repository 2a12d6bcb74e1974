/*
 * Runs the indoor map screen: a tiled basemap, one dynamic layer per floor, and route, room and
 * position graphics layers drawn over them, with only one floor layer visible at a time. Each
 * position from LocationManager moves the position dot, switches to its floor and, while sharing
 * is on, is posted to the event server. Find room sets the route's destination. Route sends the
 * last position and that destination to the routing service in an AsyncTask; RouteParser fills
 * routeStops and messages routeHandler, after which Prev and Next walk the stops, each switching
 * to its floor. Routing needs a position from Locate and a room from Find room first.
 */
package com.brivadex.uc2013;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivadex.uc2013.gep.GEPWebSocketClient;
import com.brivadex.uc2013.models.User;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.tasks.ags.geoprocessing.GPFeatureRecordSetLayer;
import com.esri.core.tasks.ags.geoprocessing.GPParameter;
import com.esri.core.tasks.ags.geoprocessing.Geoprocessor;
import com.zalvolio.android.locator.Location;
import com.zalvolio.android.locator.LocationListener;
import com.zalvolio.android.locator.LocationManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** The conference's indoor map: the basemap with one layer per floor (level_array). */
public class ESRIUC2013Activity extends Activity {

	/**
	 * String resource ids of the floor layers' service URLs, floor n at index n-1; their count
	 * sets the size of levelLayers and so the number of floors showLevel can switch between.
	 */
	private static final int[] LEVEL_URLS = { R.string.map_level1_url, R.string.map_level2_url,
			R.string.map_level3_url, R.string.map_level4_url };

	private MapView map;
	/**
	 * Filled in onCreate in LEVEL_URLS order, which is what lets showLevel find floor n at index
	 * n-1.
	 */
	private Layer[] levelLayers = new Layer[LEVEL_URLS.length];
	private int level;
	private GraphicsLayer positionLayer = new GraphicsLayer();
	/**
	 * Id of the position dot in positionLayer; -1 until the first position, after which
	 * showPosition moves this same graphic instead of adding another one.
	 */
	private int positionGraphic = -1;
	/**
	 * Last position in map coordinates and, below, its floor; position stays null until Locate
	 * brings one, and route() and report() read both.
	 */
	private Point position;
	private int positionLevel;
	/**
	 * Set when Locate is tapped, so onPause removes the listener only when updates were actually
	 * requested.
	 */
	private boolean locating;
	/** Each fix of the indoor positioning, shown on the map on its floor. */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// The position arrives as longitude and latitude and is projected into the map's
			// spatial reference before it is drawn.
			showPosition(GeometryEngine.project(location.getLongitude(), location.getLatitude(), map.getSpatialReference()),
					location.getLevel());
		}
	};
	private User user;
	/**
	 * Connected in onCreate and disconnected in onDestroy; report() reconnects it when a position
	 * is to be posted and waits for it to come up.
	 */
	private GEPWebSocketClient gep;
	/**
	 * Whether each new position is posted to the event server; starts from the user's saved choice
	 * and is changed only through setLocationPreference.
	 */
	boolean shareLocation;
	/**
	 * Null until the first Find room, which parses rooms.xml once and keeps the list; the dialog's
	 * filter always reads this full list.
	 */
	private List<UCRoomParser.Room> rooms;
	private GraphicsLayer roomLayer = new GraphicsLayer();
	/** The room picked in Find room: the route's destination. */
	UCRoomParser.Room destination;
	private GraphicsLayer routeLayer = new GraphicsLayer();
	/**
	 * Shared with RouteParser, which fills it; showStop indexes it, and Clear empties it.
	 */
	private List<Graphic> routeStops = new ArrayList<Graphic>();
	/**
	 * Index in routeStops of the stop on screen; Prev and Next keep it between 0 and size-1.
	 */
	private int stop;

	/** Told by RouteParser when the route is drawn: shows its walk time and length and its first stop. */
	private final Handler routeHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Hides the progress indicator that route() showed before asking the service.
			findViewById(R.id.routeProgress).setVisibility(View.GONE);
			TextView callout = (TextView) findViewById(R.id.txt_callout);
			// Walk time and length come in the message's data bundle; for example 4.06 and 0.318
			// are shown as 4.1 min / 0.32 mi.
			callout.setText(String.format(Locale.US, "%.1f min / %.2f mi", msg.getData().getDouble("walktime"),
					msg.getData().getDouble("walklength")));
			for (int id : new int[] { R.id.txt_callout, R.id.btn_nav, R.id.nav_view }) {
				findViewById(id).setVisibility(View.VISIBLE);
			}
			// Opens on the first stop, so routeStops must hold at least one stop by the time this
			// message comes, or get(0) throws.
			showStop(0);
			return true;
		}
	});

	/**
	 * One listener for the four route buttons, told apart by the view id.
	 */
	private final View.OnClickListener routeButtons = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_route:
				route();
				break;
			case R.id.btn_prev:
				// Prev and Next stop at the ends rather than wrap; with an empty stop list Next
				// does nothing, since size-1 is then -1.
				if (stop > 0) showStop(stop - 1);
				break;
			case R.id.btn_next:
				if (stop < routeStops.size() - 1) showStop(stop + 1);
				break;
			case R.id.btn_clear:
				// Clear removes the drawn route and its stops and hides the route views, but keeps
				// destination, so Route can be tapped again without searching for the room.
				routeLayer.removeAll();
				routeStops.clear();
				for (int id : new int[] { R.id.txt_callout, R.id.btn_nav, R.id.nav_view }) {
					findViewById(id).setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		map = (MapView) findViewById(R.id.map);
		// Layers draw in the order they are added: basemap first, then the floors, then route,
		// room marker and position dot on top.
		map.addLayer(new ArcGISTiledMapServiceLayer(getString(R.string.map_basemap_url)));
		for (int i = 0; i < LEVEL_URLS.length; i++) {
			levelLayers[i] = new ArcGISDynamicMapServiceLayer(getString(LEVEL_URLS[i]));
			map.addLayer(levelLayers[i]);
		}
		map.addLayer(routeLayer);
		map.addLayer(roomLayer);
		map.addLayer(positionLayer);
		// Starts on floor 1, which shows layer 0 and hides the others.
		showLevel(1);
		for (int id : new int[] { R.id.btn_route, R.id.btn_prev, R.id.btn_next, R.id.btn_clear }) {
			findViewById(id).setOnClickListener(routeButtons);
		}
		findViewById(R.id.btn_locate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Marks updates as requested before asking for them, so onPause knows to remove
				// the listener.
				locating = true;
				LocationManager.getService(ESRIUC2013Activity.this).requestLocationUpdates(ESRIUC2013Activity.this, 1000, 0,
						locationListener);
			}
		});

		// The client looks up btn_no_tracking, so it is built after the layout is set.
		user = new User(this);
		shareLocation = user.getShareLocation();
		gep = new GEPWebSocketClient(this, user);
		gep.connect();
		findViewById(R.id.btn_no_tracking).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows the exclusion message; this button does not change shareLocation.
				Toast.makeText(ESRIUC2013Activity.this, R.string.exclusion_message, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onPause() {
		// Location updates end whenever the activity leaves the screen, and Locate has to be
		// tapped again to get new positions.
		if (locating) {
			locating = false;
			LocationManager.getService(this).removeUpdates(locationListener);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closes the socket that onCreate opened.
		gep.disconnect();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menu_options, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_map:
			new AlertDialog.Builder(this).setTitle(R.string.dlg_level_title)
					.setItems(R.array.level_array, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The dialog's item index starts at 0, so which+1 is the floor number
							// showLevel expects.
							showLevel(which + 1);
						}
					}).show();
			return true;
		case R.id.menu_search:
			showFindRoom();
			return true;
		case R.id.menu_settings:
			new SettingDialog().show(getFragmentManager(), "settings");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** The Find room dialog: the rooms of rooms.xml, filtered by the typed text; a tap shows the room. */
	private void showFindRoom() {
		// Parsed only on the first call; a parse failure is rethrown unchecked and is not caught
		// here.
		if (rooms == null) {
			try {
				rooms = new UCRoomParser().parse(getResources().getXml(R.xml.rooms));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		View view = getLayoutInflater().inflate(R.layout.dialog_find_room, null);
		final ArrayAdapter<UCRoomParser.Room> adapter = new ArrayAdapter<UCRoomParser.Room>(this,
				android.R.layout.simple_list_item_1, new ArrayList<UCRoomParser.Room>(rooms));
		ListView list = (ListView) view.findViewById(R.id.lst_rooms);
		list.setAdapter(adapter);
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dlg_room_title).setView(view).show();
		((EditText) view.findViewById(R.id.txt_room_name)).addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable text) {
				// Case-insensitive substring match on each room's toString; empty text matches
				// every room, so clearing the field brings the whole list back.
				String typed = text.toString().toLowerCase(Locale.US);
				adapter.clear();
				for (UCRoomParser.Room room : rooms) {
					if (room.toString().toLowerCase(Locale.US).contains(typed)) adapter.add(room);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The dialog is closed before the map moves to the chosen room.
				dialog.dismiss();
				showRoom(adapter.getItem(position));
			}
		});
	}

	/** Marks a room on the map, shows its floor and keeps it as the route's destination. */
	private void showRoom(UCRoomParser.Room room) {
		destination = room;
		Point point = new Point(room.x, room.y);
		// Only the newest chosen room is marked; the previous marker is removed first.
		roomLayer.removeAll();
		roomLayer.addGraphic(new Graphic(point, new PictureMarkerSymbol(getResources().getDrawable(R.drawable.marker))));
		showLevel(room.level);
		map.centerAt(point, true);
		findViewById(R.id.nav_view).setVisibility(View.VISIBLE);
	}

	/**
	 * Asks the routing service, off the UI thread, for the way from the last fix to the chosen room;
	 * RouteParser draws the answer.
	 */
	private void route() {
		// Both ends are needed; the toast names whichever is missing, the position being checked
		// first.
		if (position == null || destination == null) {
			Toast.makeText(this, position == null ? "No position yet: locate me first" : "Find a room first",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The previous route's drawing is removed before the new request is sent.
		routeLayer.removeAll();
		findViewById(R.id.routeProgress).setVisibility(View.VISIBLE);
		// Both stops go in one Stops layer, each tagged with its floor through routeStop.
		final GPFeatureRecordSetLayer stops = new GPFeatureRecordSetLayer("Stops");
		stops.addGraphic(routeStop(position, positionLevel));
		stops.addGraphic(routeStop(new Point(destination.x, destination.y), destination.level));
		final Geoprocessor routing = new Geoprocessor(getString(R.string.routing_url));
		// The service call runs in doInBackground, off the UI thread; any failure there is logged
		// and turned into null, which onPostExecute shows as No route found.
		new AsyncTask<Void, Void, GPFeatureRecordSetLayer>() {
			@Override
			protected GPFeatureRecordSetLayer doInBackground(Void... params) {
				try {
					// The first output parameter is taken as the route's features.
					return (GPFeatureRecordSetLayer) routing.execute(Collections.<GPParameter> singletonList(stops))
							.getOutputParameters()[0];
				} catch (Exception e) {
					Log.e("ESRIUC2013Activity", "routing failed", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(GPFeatureRecordSetLayer features) {
				if (features == null) {
					findViewById(R.id.routeProgress).setVisibility(View.GONE);
					Toast.makeText(ESRIUC2013Activity.this, "No route found", Toast.LENGTH_SHORT).show();
				} else {
					// On success the progress indicator stays up; routeHandler hides it when
					// RouteParser's message comes.
					new RouteParser(features, routeLayer, routeStops, routeHandler).execute();
				}
			}
		}.execute();
	}

	/**
	 * Builds a stop graphic with no symbol, carrying only its floor in the floor attribute.
	 */
	private static Graphic routeStop(Point point, int floor) {
		HashMap<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("floor", floor);
		return new Graphic(point, null, attributes, null);
	}

	/** Shows a stop's instruction and floor. */
	private void showStop(int index) {
		stop = index;
		// The instruction and floor attributes are read from the stop graphics that RouteParser
		// put in routeStops; floor must hold an Integer for the cast.
		Graphic g = routeStops.get(index);
		((TextView) findViewById(R.id.txt_direction)).setText((String) g.getAttributeValue("instruction"));
		showLevel((Integer) g.getAttributeValue("floor"));
	}

	/** Shows the layer of a floor (1 to 4) and hides the other floors. */
	void showLevel(int level) {
		// Floor n is layer n-1; a level outside 1 to 4 leaves every floor layer hidden.
		this.level = level;
		for (int i = 0; i < levelLayers.length; i++) {
			levelLayers[i].setVisible(i == level - 1);
		}
	}

	/** Shows the user's position (in the map's coordinates) on its floor and keeps it as the last fix. */
	void showPosition(Point point, int level) {
		// Every new position recenters the map and switches to its floor, so a floor picked from
		// the menu lasts only until the next position comes.
		position = point;
		positionLevel = level;
		// The first position adds the dot and keeps its id; later ones only move that graphic.
		if (positionGraphic < 0) {
			positionGraphic = positionLayer.addGraphic(new Graphic(point,
					new PictureMarkerSymbol(getResources().getDrawable(R.drawable.dot_location))));
		} else {
			positionLayer.updateGraphic(positionGraphic, point);
		}
		showLevel(level);
		map.centerAt(point, true);
		// One post per position, and only while sharing is on.
		if (shareLocation) report(R.string.gep_rest_input);
	}

	/**
	 * Turning sharing off posts once to the opt-out URL; turning it on posts nothing until the
	 * next position comes.
	 */
	void setLocationPreference(Boolean share) {
		if (shareLocation && !share) report(R.string.gep_rest_optout);
		shareLocation = share;
	}

	/**
	 * Posts this device's id and last fix (ws_format's text) to the event server, off the UI thread
	 * and in order. A position first waits (up to 5 s) for the socket that brings the server's answer.
	 */
	private void report(final int urlId) {
		// Before the first position the reported point is 0,0 and the floor 0, since positionLevel
		// starts at 0.
		final Point point = position == null ? new Point(0, 0) : position;
		// Fills ws_format with the device's MAC from User, then x, y and floor in that order; US
		// locale keeps a dot as the decimal separator.
		final String body = String.format(Locale.US, getString(R.string.ws_format), user.getMacAddress(),
				point.getX(), point.getY(), positionLevel);
		final String url = getString(urlId);
		final String tag = getString(R.string.ws_log_tag);
		// Only position reports wait for the socket; an opt-out is posted at once.
		final boolean answered = urlId == R.string.gep_rest_input;
		// A dropped socket is reconnected from the UI thread before the post is queued.
		if (answered && !gep.isConnected()) gep.connect();
		// SERIAL_EXECUTOR runs one post at a time in the order they were queued, so an opt-out
		// cannot overtake the last position report.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Polls the socket at most 50 times, 100 ms apart, which is 5 s; after that
					// the post is sent anyway.
					for (int i = 0; answered && i < 50 && !gep.isConnected(); i++) Thread.sleep(100);
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					OutputStream out = connection.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					// Reading the response code completes the request; the code is only logged, so
					// a rejected post is not sent again.
					Log.d(tag, url + " " + body + ": " + connection.getResponseCode());
					connection.disconnect();
				} catch (IOException | InterruptedException e) {
					// A failed or interrupted post is logged and dropped.
					Log.e(tag, "Report to " + url + " failed", e);
				}
			}
		});
	}
}
