/*
 * A content provider used as an inbound channel. insert takes either a CMD of SIMU_ON or SIMU_OFF,
 * which moves MeasurementManager and PressureSensor between states, or a WALK_ITEM string that is
 * parsed and handed to the matching measurement singleton. Query, update, delete and getType
 * return null or 0 with no effect, and insert returns null.
 */
package com.zalvolio.android.locator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import caldario.LocationCache;
import caldario.LocationMeasure;
import caldario.MeasurementManager;
import caldario.PressureMeasure;
import caldario.PressureSensor;
import caldario.ScanResultList;

public class WalkItemsProvider extends ContentProvider
{
    private static final UriMatcher uriMatcher;

    static 
    {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.zalvolio.android.locator.WalkItemsProvider", "walkitems", 1);
    }
    
    public int delete(Uri uri, String s, String as[])
    {
        return 0;
    }

    public String getType(Uri uri)
    {
        return null;
    }
    
    public Uri insert(Uri uri, ContentValues contentvalues)
    {
        Object obj = null;
        String walkItem = contentvalues.getAsString("WALK_ITEM");
        // CMD takes priority: when it is present, any WALK_ITEM in the same values is ignored.
        if(contentvalues.containsKey("CMD"))
        {
            String command = contentvalues.getAsString("CMD");
            // Commands match case-insensitively. SIMU_ON acts only on singletons in state 1,
            // calling enterAccessPointMode and stop. SIMU_OFF acts only on state 2, calling
            // enterIdleMode and start. Other states or commands change nothing.
            if(command.equalsIgnoreCase("SIMU_ON"))
            {
                if(MeasurementManager.getInstance().state == 1)
                    MeasurementManager.getInstance().enterAccessPointMode();
                if(PressureSensor.getInstance().getState() == 1)
                    PressureSensor.getInstance().stop();
            }
            if(command.equalsIgnoreCase("SIMU_OFF"))
            {
                if(MeasurementManager.getInstance().state == 2)
                    MeasurementManager.getInstance().enterIdleMode();
                if(PressureSensor.getInstance().getState() == 2)
                    PressureSensor.getInstance().start();
            }
        } else
        if(contentvalues.containsKey("WALK_ITEM"))
        {
            // The prefix picks the parser (scan, pressure or gps), and the parsed type picks the
            // singleton that records it. A string with none of these prefixes leaves obj null, so
            // nothing is recorded.
            if(walkItem.startsWith("scan"))
                obj = ScanResultList.parseXml(walkItem);
            if(walkItem.startsWith("pressure"))
                obj = PressureMeasure.parse(walkItem);
            if(walkItem.startsWith("gps"))
                obj = LocationMeasure.parse(walkItem);
            if(obj instanceof ScanResultList)
                MeasurementManager.getInstance().setTableResult((ScanResultList)obj);
            if(obj instanceof PressureMeasure)
                PressureSensor.getInstance().recordSample((PressureMeasure)obj);
            if(obj instanceof LocationMeasure)
                LocationCache.getInstance().recordSample((LocationMeasure)obj);
        }
        return null;
    }

    public boolean onCreate()
    {
        return true;
    }
    
    public Cursor query(Uri uri, String as[], String s, String as1[], String s1)
    {
        return null;
    }

    public int update(Uri uri, ContentValues contentvalues, String s, String as[])
    {
        return 0;
    }
}
