/*
 * Replaces the best candidate's height with a time-weighted average of its recent heights, snapped
 * to a multiple of 3. Each height and its time in seconds are stored in 45-slot rings at count
 * modulo 45.
 */
package caldario;

import java.util.ArrayList;
import java.util.Date;

/**
 * Smooths the best candidate's height over the last 45 samples, weighted by age in seconds.
 */
final class FloorChangePositionPostProcessor extends PostProcessor 
{
	private float[] values;
	private long[] times;
	private int count = 0;	
	private long lastTime = 0;	

	public FloorChangePositionPostProcessor() 
	{
		super("FloorChangePositionPostProcessor");
		this.values = new float[45];
		this.times = new long[45];

		for (int i = 0; i < 45; ++i) 
		{
			this.values[i] = 0.0f;
			this.times[i] = 0;
		}
	}
	
	private float computeAverage() 
	{
		float sum = 0.0f;
		float divisor = 0.0f;

		for (int i = 0; (i < 45) && (i < this.count); ++i) 
		{
			// Walks back from the newest slot. Samples 30 s or older get no weight, and each
			// younger one weighs (30 - age)/30, so the newest sample (age 0) weighs 1 and the
			// divisor is never zero. Example: height 6 now and 3 from 15 s ago give (6 + 1.5)/1.5
			// = 5.
			int index = (this.count - i - 1 + 45) % 45;
			long age = this.lastTime - this.times[index];

			if (age < 30L) 
			{
				float factor = (float)(30L - age) / 30.0F;
				sum += this.values[index] * factor;
				divisor += factor;
			}
		}

		sum /= divisor;
		return sum;
	}

	public final ArrayList process(ArrayList candidates)
	{
		if (candidates.size() == 0)
			return candidates;

		PositionCandidate best = (PositionCandidate) candidates.get(0);
		float height = best.height;
		
		this.lastTime = new Date().getTime() / 1000;

		int index = this.count % 45;
		this.values[index] = height;
		
		index = this.count % 45;
		this.times[index] = this.lastTime;
				
		this.count += 1;
		
		// Continuing the example, 5/3 = 1.67 rounds to 2, so the height becomes 6.
		float average = computeAverage() / 3.0f;	
		average = Math.round(average);
		average *= 3.0f;
		
		best.height = average;

		return candidates;
	}
}
