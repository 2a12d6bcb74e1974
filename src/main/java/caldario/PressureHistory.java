/*
 * Turns raw pressure samples into per-second heights on the scale of
 * LocatorUtil.heightFromPressure and into a histogram of quarter-unit height bins. addSample
 * blends the first 51 samples into a calibration, then averages each wall-clock second's deltas
 * from it; when a new second starts, the finished average feeds updateBins and is stored in
 * weights as integer tenths for 20 seconds. blendIntoBin attaches a value to the bin of the latest
 * stored height.
 */
package caldario;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

final class PressureHistory
{

    /**
     * Bin k holds heightBin baseBin + k, where heightBin is four times the height truncated toward
     * zero.
     */
    private ArrayList bins;
    private int baseBin;
    /**
     * 0 before any sample, 1 while calibrating, then tracking.
     */
    private int phase;
    private float calibration;
    /**
     * Second being accumulated, with the running sum and count of its deltas from calibration.
     */
    private long currentSecond;
    private float sum;
    private int sampleCount;
    /**
     * Earliest second at which updateBins next decays and trims the bins.
     */
    private long nextUpdate;
    /**
     * Second mapped to height in tenths; total holds the sum of its values and is adjusted on
     * every put and removal.
     */
    private TreeMap weights;
    private int total;
    private int warmup;

    public PressureHistory()
    {
        baseBin = 0;
        nextUpdate = 0L;
        currentSecond = 0L;
        sampleCount = 0;
        calibration = 0.0F;
        total = 0;
        phase = 0;
        warmup = 50;
        phase = 0;
        weights = new TreeMap();
        total = 0;
        baseBin = 0;
        bins = new ArrayList();
        nextUpdate = 0L;
    }

    private void updateBins(float pressureDelta, long second)
    {
    	HistoryBin bin;
    	int added = 0;
    	// Maintenance runs only once the given second reaches nextUpdate, which then moves 10
    	// seconds ahead.
    	if(second >= nextUpdate)
        {
        	if(bins.size() > 2)
            {
                // drop one bin from either end when more than two empty bins lie there
                int emptyLow = 0;
                for(int n = 0; n < bins.size() && ((HistoryBin)bins.get(n)).weight <= 0f; n++)
                {
                	emptyLow++;
                }
                // Only one bin is dropped from each end per pass, and baseBin rises with a front
                // removal so each remaining bin keeps its heightBin.
                if(emptyLow > 2)
                {
                    bins.remove(0);
                    baseBin += 1;
                }
                int n = bins.size() - 1;
                int emptyHigh = 0;
                // Stops at index 2, so the first two bins never count toward the trailing run.
                for(; n >= 2 && ((HistoryBin)bins.get(n)).weight <= 0f; n--)
                {
                	emptyHigh++;
                }
                if(emptyHigh > 2)
                {
                	bins.remove(bins.size() - 1);
                }
            }
            for(int l1 = 0; l1 < bins.size(); l1++)
            {
            	bin = (HistoryBin)bins.get(l1);
            	// Example: weight 5 becomes 3.96, and any weight at or below 1 becomes 0.
            	float decayed = (float)((bin.weight - 1.0F) * 0.99D);
                if(decayed < 0f)
                {
                	decayed = 0f;
                }
                bin.weight = decayed;
                bins.set(l1, bin);
            }

            nextUpdate = 10L + second;
        }
        
       // Example: delta -0.5 gives height 4.11485, times 4 is 16.46, truncated to bin 16.
       int heightBin = (int)(LocatorUtil.heightFromPressure((double)pressureDelta) * 4f);
       int offset = heightBin - baseBin;
        
       if(offset < 0)
       {
            // Prepending makes baseBin equal heightBin; e.g. baseBin 0 and heightBin -3 add three
            // bins at the front and set baseBin to -3.
            int missing = -offset;
            for(int l2 = 0; l2 < missing; l2++)
                bins.add(0, new HistoryBin(this));

            baseBin += offset;
        }
        
        // An empty list with heightBin 16 gains 17 bins, so index 16 exists.
        if(offset >= bins.size())
        {
        	int missing = offset - bins.size() + 1;
        	for(; added < missing; added++)
        	{
        		bins.add(new HistoryBin(this));
        	}
        }
        // After growing, the index is always in range; the hit bin gains 1 while each of the seven
        // bins on either side loses 0.11764706, floored at 0.
        int index = heightBin - baseBin;
        if(index >= 0 && index < bins.size())
        {
        	bin = (HistoryBin)bins.get(index);
        	bin.weight += 1f;
        	bins.set(index, bin);
        	// lower the weight of the neighbouring bins
        	for(int distance = 1; distance < 8; distance++)
        	{
        		int lowerIndex = index - distance;
        		if(lowerIndex >= 0)
        		{
        			HistoryBin lower = (HistoryBin)bins.get(lowerIndex);
        			lower.weight -= 0.11764706F;
        			if(lower.weight < 0f)
        			{
        				lower.weight = 0f;
        			}
        			bins.set(lowerIndex, lower);
        		}
        		int upperIndex = index + distance;
        		if(upperIndex < bins.size())
        		{
        			HistoryBin upper = (HistoryBin)bins.get(upperIndex);
        			upper.weight -= 0.11764706F;
        			if(upper.weight < 0.0D)
        			{
        				upper.weight = 0f;
        			}
        			bins.set(upperIndex, upper);
        		}
        	}
        }
    }

    private void pruneOld(long second)
    {
        // Example: second 1000 keeps keys 980 and later, subtracting each removed value from
        // total.
        long cutoff = second - 20L;
        while(weights.size() > 0)
        {
            long oldest = ((Long)weights.firstKey()).longValue();
            if(oldest >= cutoff)
                break;
            total -= ((Integer)weights.remove(Long.valueOf(oldest))).intValue();
        }
    }

    public final synchronized float getLatest()
    {
        // Converts tenths back for the newest second, e.g. 41 gives 4.1; -Float.MAX_VALUE when
        // empty.
        return weights.isEmpty() ? -Float.MAX_VALUE : ((Integer)weights.get(weights.lastKey())).intValue() * 0.1F;
    }

    public final synchronized void addSample(float pressure)
    {
    	 long second;
         int tenths;
      switch(phase)
        {
        case 0: // '\0'
            calibration = pressure;
            phase = 1;
            warmup = 50;
            break;
       
        case 1:           
            // Each sample gets half the weight, so recent samples dominate; tracking begins after
            // 50 of them.
            calibration = (calibration + pressure) / 2.0F;
            warmup -= 1;
           boolean  flag = warmup <= 0;
            if(flag )
                phase = 2;
            break;
        
        default:
            float delta = pressure - calibration;
            second = (new Date()).getTime() / 1000L;
            if(second == currentSecond)
            {
                sum += delta;
                sampleCount++;
            } else
            {
                tenths = 0;
                if(sampleCount > 0)
                {
                    float average = sum / (float)sampleCount;
                    updateBins(average, second);
                    // Example: average -0.5 gives -(int)(-41.1485) = 41 tenths.
                    tenths = -(int)(average * 8.2297F * 10.0F);
                }
                // The finished second is stored only when the new second starts less than 10
                // seconds later; a longer gap still updates the bins. An existing key is replaced
                // with total adjusted first.
                if(sampleCount > 0 && second - currentSecond < 10L)
                {
                	if(weights.containsKey(Long.valueOf(currentSecond)))
                	{
                		total -= ((Integer)weights.get(Long.valueOf(currentSecond))).intValue();
                	}
                	weights.put(Long.valueOf(currentSecond), Integer.valueOf(tenths));
                	total += tenths;
                }
                // The current delta opens the new second.
                sampleCount = 1;
                sum = delta;
                currentSecond = second;
            }
            pruneOld(second);
            break;
        }
    }

    public final synchronized void blendIntoBin(float value, float confidence)
    {
        // With no stored height, getLatest's -Float.MAX_VALUE puts the index far out of range and
        // nothing changes.
        int i = (int)(getLatest() * 4f) - baseBin;
        boolean flag = i >= 0 && i < bins.size();
        if(flag)
        {
        	HistoryBin bin = (HistoryBin)bins.get(i);
            // Confidence is capped at 1; below 0.1 the bin stays as is.
            if(confidence >= 1f)
            	confidence = 1f;
            if(confidence >= 0.1F)
            {
                float old = bin.value;
                // -1000 marks an unset bin, which takes the value directly.
                if(old > -1000F)
                {
                	// Equals old + 0.5 * confidence * (value - old); e.g. old 10, value 20 and
                	// confidence 0.5 give 12.5.
                	bin.value = ((1f - confidence) * old + value * confidence) * 0.5F + 0.5F * old;
                }
                else
                {
                	bin.value = value;
                }
            }
            bins.set(i, bin);
       }
    }
}
