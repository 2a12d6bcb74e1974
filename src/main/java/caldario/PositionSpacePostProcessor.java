/*
 * Moves the best candidate to the weighted mean position and height of the first three candidates,
 * weighting each by its (1 - probability) over the sum of those terms, and sets its probability to
 * 0.
 */
package caldario;

import java.util.ArrayList;

final class PositionSpacePostProcessor extends PostProcessor 
{
	int windowSize = 3;
	
	public PositionSpacePostProcessor()
	{
		super("PositionSpacePostProcessor");
	}
	
	public final ArrayList process(ArrayList candidates)
	{
		int candidatesCount = candidates.size();				
		
		// Lists with fewer than two candidates are returned untouched.
		if (candidatesCount < 2)
			return candidates;
		
		PositionCandidate best = (PositionCandidate)candidates.get(0);
		
		double sumInverse = 0.0;
		for (int i = 0; (i < candidatesCount) && (i < this.windowSize); i++) 
		{
			sumInverse += (1.0 - ((PositionCandidate)candidates.get(i)).probability);
		}
		
		double px = 0.0, py = 0.0, height = 0.0;
		
		for (int i = 0; (i < candidatesCount) && (i < this.windowSize); i++) 
		{
			PositionCandidate candidate = (PositionCandidate)candidates.get(i);
			// Example: probability 0.2 at x = 0 and 0.6 at x = 10 give weights 0.8/1.2 and
			// 0.4/1.2, so x becomes 3.33.
			double weight = (1.0 - candidate.probability) / sumInverse;
			px += candidate.posX * weight;
			py += candidate.posY * weight;
			
			height += weight * candidate.height;
		}		
		
		best.probability = 0.0;
		best.posX = (float)px;
		best.posY = (float)py;
		best.height = (float)height;
		
		return candidates;
	}
}
