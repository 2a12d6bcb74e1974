package com.brivadex.uc2013;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.esri.core.tasks.ags.geoprocessing.GPFeatureRecordSetLayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* Parses routing task from the REST API IMPLEMENTATION */
public class RouteParser extends  AsyncTask<String, Void, String>
{
	private Handler handler;
	private double mCumulWalktime = 0.0;
	private double mCumulLength = 0.0;
	private GPFeatureRecordSetLayer features;
	private GraphicsLayer graphicsLayer;
	private List<Graphic> routeStops;
	
	public RouteParser(GPFeatureRecordSetLayer features, GraphicsLayer graphicsLayer, List<Graphic> routeStops, Handler handler)
	{
		this.features = features;
		this.graphicsLayer = graphicsLayer;
		this.routeStops = routeStops;
		this.handler = handler;
	}
	
	
	protected void  onPreExecute() 
    { 
        super.onPreExecute(); 
    }


	@Override
	protected void onPostExecute(String result) 
    { 
        super.onPostExecute(result);
        Bundle b = new Bundle();
	   		// Runs on the UI thread after doInBackground, so the handler gets the totals already
	   		// converted to minutes and miles.
	   		b.putDouble("walktime", mCumulWalktime);
	   		b.putDouble("walklength", mCumulLength);
	   		Message msg = new Message();
	   		msg.setData(b);
	   		handler.sendMessage(msg);
		}

				
		//Perform routing task in background thread
	
		@Override
		protected String doInBackground(String... param) {
			// Clears the caller's list first so stops from an earlier route never mix with this
			// one; the list is filled in walk order: start, each transition pair, then the end
			// point.
			routeStops.clear();
						
			Boolean firstPath = true;
		
			//Identifies levels that connect paths along route
			Graphic endGraphic = null;
			int tranEndId = -1;
			int tranStartId = -1;
			int fromFloor = -1;
			Boolean transition = false;
			String tranString = "Escalator";		//Set default text
							
			Map<String, Object> startAtb = new HashMap<String, Object>();
				startAtb.put("instruction", "START walking");	
			Map<String, Object> endAtb = new HashMap<String, Object>();
				endAtb.put("instruction", "ARRIVE at your destination");	
						
			//Iterate through all paths from the GPFeatureRecordSetLayer 
			for (Graphic feature : features.getGraphics()) 
			{
				Polyline pl = (Polyline) feature.getGeometry();
				Map<String, Object> attbs = feature.getAttributes();
				
				//Find if a path along the route requires a way to travel between floors (or if it is along the same floor)
				String transitionType = "NA";
				// A feature with no "transitionType" attribute makes get() return null and
				// toString() throw, so the type stays "NA" and the path is treated as a walk along
				// one floor.
				try{ transitionType = attbs.get("transitionType").toString(); }catch(Exception e){} 
		
				//Add starting point at the beginning of path (blue)		
				if(firstPath)
				{
					// The start marker is taken from the first point of the first path only,
					// whatever kind of path it is.
					Point beginPnt = pl.getPoint(0);	
					startAtb.put("floor", Integer.parseInt(attbs.get("floor").toString()));
					//Instantiate Geometry to relative location on the map 
					Graphic beginRoute = new Graphic(beginPnt, new SimpleMarkerSymbol(Color.BLUE, 9, SimpleMarkerSymbol.STYLE.CIRCLE), startAtb, null);
					int beginId = graphicsLayer.addGraphic(beginRoute);
					graphicsLayer.bringToFront(beginId);
					routeStops.add(beginRoute);
					firstPath = false;
				}
		    
					
			
				Graphic pathGraphic;
				// * *Add intermediate transition Path if specified (red)
				if (!"NA".equals(transitionType))
				{
					// The floors of a transition path are not known here; the next same-floor path
					// finishes its two markers with the instruction and floor.
					transition = true;			//set transition to true (alerts next node of transition)
								
					if(transitionType.equalsIgnoreCase("1"))
					{
						tranString = "Stairs";
					}
					else
					{
						tranString = "Escalator";
					}
					
					
					//Start Transition Node
					Map<String, Object> attributes = new HashMap<String, Object>();
						attributes.put("instruction", "");
					
					Point startPnt = pl.getPoint(0);
					Graphic tranStart = new Graphic(startPnt, new SimpleMarkerSymbol(Color.BLUE, 9, SimpleMarkerSymbol.STYLE.CIRCLE), attributes, null);
					// Only the ids of the latest transition are kept, so if two transition paths
					// come in a row, the first pair is drawn but never labelled or added to the
					// stops.
					tranStartId = graphicsLayer.addGraphic(tranStart);
					
					//Last Transition Node
					Point endPnt = pl.getPoint(pl.getPointCount()-1);
					Graphic tranEnd = new Graphic(endPnt, new SimpleMarkerSymbol(Color.BLUE, 8, SimpleMarkerSymbol.STYLE.CIRCLE), attributes, null);
					tranEndId = graphicsLayer.addGraphic(tranEnd);
					
					graphicsLayer.bringToFront(tranStartId);
					graphicsLayer.bringToFront(tranEndId);
					
					//set line symbology
					pathGraphic = new Graphic(pl, new SimpleLineSymbol(Color.RED,3, SimpleLineSymbol.STYLE.DASH));
					
				}
				else 
				{
					
					// Every non-transition feature must carry a "floor" attribute that parses as
					// an integer, or the task fails.
					int currentFloor = Integer.parseInt(attbs.get("floor").toString());
					//Catch Routing Transitions
					if (transition)
					{
						// fromFloor is the floor of the last same-floor path, so the direction
						// compares the floors on either side of the transition, e.g. 3 then 1
						// gives "Stairs DOWN to level 1".
						int toFloor = currentFloor;			//path is on different floor than previous
						transition = false;
					
						//Start Transition Node
						Map<String, Object> startTranAtb = new HashMap<String, Object>();
						Map<String, Object> endTranAtb = new HashMap<String, Object>();
						if(toFloor < fromFloor) //go DOWN
						{
							startTranAtb.put("instruction", tranString +" DOWN to level "+toFloor);
							startTranAtb.put("floor", fromFloor);
						}
						else //go UP
						{
							startTranAtb.put("instruction", tranString +" UP to level "+toFloor);
							startTranAtb.put("floor", fromFloor);
							
						}
						//end transition node
						endTranAtb.put("instruction", "EXIT "+tranString.toLowerCase()+" & continue");
						endTranAtb.put("floor", toFloor);
						
						graphicsLayer.updateGraphic(tranStartId, startTranAtb);
						graphicsLayer.updateGraphic(tranEndId, endTranAtb);
						
						routeStops.add(graphicsLayer.getGraphic(tranStartId));
						routeStops.add(graphicsLayer.getGraphic(tranEndId));
					}
				
				
					// Recorded after the transition check so that the check above still sees the
					// floor the walker came from.
					fromFloor = currentFloor;
					
					// ** Add standard routes (solid red lines)
					pathGraphic = new Graphic(pl, new SimpleLineSymbol(Color.RED,3, SimpleLineSymbol.STYLE.SOLID));	
							
					//*** ADD button to end of route if no transition is needed ***
					endAtb.put("floor", currentFloor);
					//Add Geometry to relative location on the map
					endGraphic = new Graphic(pl.getPoint(pl.getPointCount()-1), new SimpleMarkerSymbol(Color.BLUE, 9, SimpleMarkerSymbol.STYLE.CIRCLE), endAtb, null);
				}
				
				//Save the Graphic to the GraphicsLayer
				graphicsLayer.addGraphic(pathGraphic);
							
				//Calculate routing information
				mCumulLength = (Double) attbs.get("MAX_Cumul_Length3D");
				// The service sends running totals, so each feature overwrites the values and the
				// last feature holds the route's total; both casts fail if an attribute is missing
				// or not a Double.
				mCumulWalktime = (Double) attbs.get("MAX_Cumul_WalkTime");
			}
			
			// endGraphic is only set by a same-floor path: with no features or only transition
			// paths there is no end point to add.
			if (endGraphic != null)
			{
				graphicsLayer.addGraphic(endGraphic);
				routeStops.add(endGraphic);
			}
							
			//Convert time to minutes and length to miles
			mCumulWalktime = mCumulWalktime / 60.0;
			// Meters to miles, e.g. 1609.344 m × 3.28084 / 5280 ≈ 1.0 mile; the walk time is
			// divided by 60 above, so seconds become minutes.
			mCumulLength = mCumulLength * 3.28084 / 5280.0;
				
			return "";
		}
		
}
