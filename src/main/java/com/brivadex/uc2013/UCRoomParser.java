package com.brivadex.uc2013;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *  Parser responsible for digesting room information from the UC 2013 XML file 
 */
public class UCRoomParser {
	/**
	 * A null namespace makes require() match a tag by name in any namespace.
	 */
	private static final String ns = null;
    
    public List<Room> parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
        try {
        	List<Room> entries = new ArrayList<Room>();
           
            //Loops until parser.next() returns a END_DOCUMENT event (1)
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
            {
            	//Look if current START_TAG is "room"
            	if (eventType == XmlPullParser.START_TAG && parser.getName().equals("room"))
                	entries.add(readRoom(parser));
            }
            // Rooms are sorted by location and then by name; a null location or name on a room
            // causes a NullPointerException here.
            Collections.sort(entries, new RoomComparator());
            return entries;
        }
        finally
        { parser.close(); }
    }
    
    //Developed Room Comparator as a Room object implementation of the Java Comparator interface.
    	//Compares building first, then room name
    	class RoomComparator implements Comparator<Room>
    	{
            public int compare(Room r1, Room r2)
            {
                // compareTo on String is case-sensitive, so uppercase names sort before lowercase
                // ones.
                int result = r1.location.compareTo(r2.location);
                // If building is the same, compare on room name
                if (result == 0)
                {
                	result = r1.name.compareTo(r2.name);
            	}
                return result;
            }
        }

	
	
    //Parses the contents of a single ROOM ---> iterates to the end of the room
	private Room readRoom(XmlResourceParser parser) throws XmlPullParserException, IOException
    {
    	//Initialize default GET values
			int roomid = -1;
			int level = -1;
			String name = null;
			String subname = null;
			String location = null;
			Double x = 0.0;
			Double y = 0.0;
			Double z = 0.0;

    	//Loop until next tag END_TAG event is reached (3)
    	//Check tag types and modify variables accordingly
    	for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_TAG; eventType = parser.next())
        {
            // getName() is null on text events, so n.equals throws and the event is skipped; a
            // malformed number is also swallowed and the field keeps its default (-1 or 0.0).
            try {
                String n = parser.getName();
                if (n.equals("roomid"))
                { roomid = readRoomId(parser); }
                if (n.equals("name"))
                { name = readName(parser); }
                if (n.equals("subname"))
                { subname = readSubName(parser); }
                if (n.equals("level"))
                { level = readLevel(parser); }
                if (n.equals("location"))
                { location = readLocation(parser); }
                if (n.equals("x"))
                { x = readXPosition(parser); }
                if (n.equals("y"))
                { y = readYPosition(parser); }
                if (n.equals("z"))
                { z = readZPosition(parser); }
            }
            catch (Exception e)
            { }
        }
        // Fields that are missing from the XML stay at their defaults: roomid and level -1, the
        // strings null, the coordinates 0.0.
        return new Room(roomid, level, name, subname, location, x, y, z);
	}
	
	//Associated GET method functions
	private int readRoomId(XmlResourceParser parser) throws IOException, XmlPullParserException 
    {
        parser.require(XmlPullParser.START_TAG, ns, "roomid");
        int roomid = Integer.parseInt(readText(parser));
        parser.require(XmlPullParser.END_TAG, ns, "roomid");
        return roomid;
    }
	private String readName(XmlResourceParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "name");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "name");
        return name;
    }
	private String readSubName(XmlResourceParser parser) throws IOException, XmlPullParserException {
		 parser.require(XmlPullParser.START_TAG, ns, "subname");
	     String subname = readText(parser);
	     parser.require(XmlPullParser.END_TAG, ns, "subname");
	     return subname;
	}
	private String readLocation(XmlResourceParser parser) throws IOException, XmlPullParserException {
		 parser.require(XmlPullParser.START_TAG, ns, "location");
	     String location = readText(parser);
	     parser.require(XmlPullParser.END_TAG, ns, "location");
	     return location;
	}
	private int readLevel(XmlResourceParser parser) throws IOException, XmlPullParserException {
		 parser.require(XmlPullParser.START_TAG, ns, "level");
	     int level = Integer.parseInt(readText(parser));
	     parser.require(XmlPullParser.END_TAG, ns, "level");
	     return level;
	}
	private Double readXPosition(XmlResourceParser parser) throws IOException, XmlPullParserException {
		 parser.require(XmlPullParser.START_TAG, ns, "x");
	     Double x = Double.parseDouble(readText(parser));
	     parser.require(XmlPullParser.END_TAG, ns, "x");
	     return x;
	}
	private Double readYPosition(XmlResourceParser parser) throws IOException, XmlPullParserException {
		 parser.require(XmlPullParser.START_TAG, ns, "y");
	     Double y = Double.parseDouble(readText(parser));
	     parser.require(XmlPullParser.END_TAG, ns, "y");
	     return y;
	}
	private Double readZPosition(XmlResourceParser parser) throws IOException, XmlPullParserException {
		 parser.require(XmlPullParser.START_TAG, ns, "z");
	     Double z = Double.parseDouble(readText(parser));
	     parser.require(XmlPullParser.END_TAG, ns, "z");
	     return z;
	}
	
	
    //Extracts text values for tags
	private String readText(XmlResourceParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // On an empty element next() returns END_TAG, so "" comes back and the parser is already
        // on the end tag that the caller requires.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    //Maintains list of Room objects for each parsed entry
    public static class Room
    {
        public final int roomid;
        public final String name;
        public final String subname;
        public final String location;
        public final int level;
        public final Double x;
        public final Double y;
        public final Double z;

        //Room object constructor
        private Room(int roomid, int level, String name, String subname, String location, Double x, Double y, Double z) {
            this.roomid = roomid;
            this.name = name;
            this.subname = subname;
            this.location = location;
            this.level = level;
            this.x = x;
            this.y = y;
            this.z = z;
        }
        
        //Overrides default .toString output for room
        //Identifies if the name associated with the room is a number --- if it is, then return 'Room #'
        public String toString()
        {
        	String prefix="";
        	// A null name fails to parse and gets no prefix; the text then has "null" in it, the
        	// same as a missing subname or location.
        	if(isNumeric(name))prefix = "Room ";
        	return prefix +  name + " " + subname + " (" + location + ")";
        }
        
       //method called by the toString() method to identifies if the name is a number
        public static boolean isNumeric(String str)
        {
          boolean result = true;
          try{ Double.parseDouble(str); }
          catch(NumberFormatException e){ result = false; }
          
          return result;
        }
    }
}
