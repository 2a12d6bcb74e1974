/*
 * Adds each call's share of the top-three candidate weight on non-USE_GPS_POS reference points to
 * a RollingAverage. It then publishes 1 minus that average(10) as the LocationHolder confidence.
 */
package caldario;

import java.util.ArrayList;

final class GpsAffinityPostProcessor extends PostProcessor 
{
	private RollingAverage affinity;	

	public GpsAffinityPostProcessor() 
	{
		super("GPSAffinityPostProcessor");

		if (this.affinity == null)
			this.affinity = new RollingAverage(20, 30);
		this.affinity.clear();
	}

	public final ArrayList process(ArrayList candidates)
	{
		double result = 0.0;
		int candidatesCount = candidates.size();

		if (candidatesCount == 0) 
		{
			// An empty list counts as a full share of 1.0, which lowers the published confidence.
			this.affinity.add(1.0);
		} 
		else
		{
			double sumInverse = 0.0;
			
			for (int i = 0; (i < candidatesCount) && (i < 3); i++) 
			{
				sumInverse += (1.0 - ((PositionCandidate)candidates.get(i)).probability);
			}

			// Floors the divisor so that candidates whose probabilities are all 1 do not divide by
			// zero.
			if (Math.abs(sumInverse) < 0.001) 
			{
				sumInverse = 0.001;
			}
			
			for (int i = 0; (i < candidatesCount) && (i < 3); i++) 
			{
				PositionCandidate sample = (PositionCandidate)candidates.get(i);
				
				if (sample.refPoint.positionMode != PositionMode.USE_GPS_POS)
					result += (1.0 - sample.probability) / sumInverse;
			}

			this.affinity.add(result);			
		}
		
		double averageAffinity = 1.0 - this.affinity.average(10);		
		LocationHolder.getInstance().setConfidence(averageAffinity);
		
		return candidates;
	}
}
