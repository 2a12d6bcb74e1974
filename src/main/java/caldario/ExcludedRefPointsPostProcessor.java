/*
 * Measures how much of the top candidates' weight falls on reference points that give a position,
 * averages that share over the last five calls, and empties the candidate list when the average
 * drops below 0.5.
 */
package caldario;

import java.util.ArrayList;

final class ExcludedRefPointsPostProcessor extends PostProcessor 
{	
	private int nextIndex = 0;
	private int filledCount = 0;
	private double[] history = new double[5];

	public ExcludedRefPointsPostProcessor() 
	{
		super("ExcludedRefPointsPostProcessor");

		for (int i = 0; i < 5; ++i)
			this.history[i] = 0.0;

		this.nextIndex = 0;
	}

	/**
	 * Averages only the filled slots, at most five, because filledCount keeps growing past the
	 * ring size.
	 */
	private double averageHistory() 
	{
		double result = 0.0;
		double divisor = 0.0;

		int index = 0;

		while ((index < this.filledCount) && (index < 5)) 
		{
			result += this.history[index];
			divisor += 1.0;
			++index;
		}

		result /= divisor;

		return result;
	}

	public final ArrayList process(ArrayList candidates) 
	{
		// Starts a fresh history when the tracker has no previous location and the current average
		// is not 0.0.
		if ((PositionTracker.getInstance().getPreviousLocation() == null) && (averageHistory() != 0.0)) 
		{
			this.nextIndex = 0;
			this.filledCount = 0;
		}

		if (candidates.size() == 0)
			return candidates;

		int candidatesCount = candidates.size();
		double sumInverse = 0.0;
		double result = 0.0;

		int i;

		for (i = 0; i < candidatesCount; ++i) 
		{
			if (i >= 3)
				break;

			sumInverse += (1.0 - ((PositionCandidate) candidates.get(i)).probability);
		}

		for (i = 0; i < candidatesCount; ++i) 
		{
			if (i >= 3)
				break;

			PositionCandidate sample = (PositionCandidate) candidates.get(i);
			if (sample.refPoint.positionMode == PositionMode.USE_NO_POS)
				continue;

			// Example: probabilities 0.2, 0.4 and 0.6 give terms 0.8, 0.6 and 0.4 over a sum of
			// 1.8; if the second candidate is USE_NO_POS, the share is 1.2/1.8 = 0.667.
			result += (1.0 - sample.probability) / sumInverse;
		}

		this.history[this.nextIndex] = result;
		++this.nextIndex;
		this.nextIndex %= 5;
		++this.filledCount;

		result = averageHistory();
		
		double k = 0.5;		

		if (result < k) 
		{
			candidates = new ArrayList();
		}

		return candidates;
	}
}
