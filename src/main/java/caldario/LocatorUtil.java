/*
 * Static numeric helpers for pressure scaling, percent clamping, frequency-to-channel conversion,
 * name hashing and a seconds count.
 */
package caldario;

import android.text.format.Time;

final class LocatorUtil
{

    public static float heightFromPressure(double pressureDelta)
    {
      return (float)(-pressureDelta * 8.229700088500977D);
    }

    public static int clampPercent(float input)
    {
      float value = 0.0F;
        // Truncates after adding 75.833, then adds 15 and clamps to 0..100; e.g. input -50 gives
        // 25.833, then 25 + 15 = 40.
        value = 1.0F * input + 75.833F;
        int iValue = 0;
        
        iValue = (int)value + 15;
        float fValue = iValue;
        
        if (fValue < 0)
        	fValue = 0.0F;
        
    	value = (fValue > 100) ? 100 : fValue;
        return (int)value;
    }

    public static int frequencyToChannel(int frequency)
    {
      // Example: 2412 gives (2412 - 2407) / 5 = 1.
      return (frequency - 2407) / 5;
    }

    public static int hashName(String name)
    {
    	
    	 int i = 0;
    	    
    	    char ach[] = name.toLowerCase().toCharArray();
    	   
    	    if (ach != null)
    	    {
    	     i = 173;
    	     char ach1[] = ach;

    	     for(char c : ach1)
    	     {
    	      // Int arithmetic wraps on overflow; e.g. "a" gives 97 + 37 * 173 = 6498.
    	      i = c + 37 * i;
    	     }
    	    }
    	    return i;

    }

    public static long secondsSince2000()
    {
      Time time = new Time();
      time.setToNow();
      // Epoch seconds minus a fixed offset of 946684800.
      return time.toMillis(false) / 1000L - 946684800L;
    }
}
