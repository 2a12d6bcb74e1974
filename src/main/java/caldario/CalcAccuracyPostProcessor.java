/*
 * Computes, for each candidate list it is given, a probability-weighted mean distance from the
 * first candidate to the candidates after it, and stores that value in a ten-slot ring buffer. The
 * list is returned as it came in. updateCount picks the slot and grows only when a value is
 * stored.
 */
package caldario;

import java.util.ArrayList;
import java.util.Iterator;

// Keeps a history of the weighted distance between the first candidate and the candidates that follow it
final class CalcAccuracyPostProcessor extends PostProcessor {

	public CalcAccuracyPostProcessor() {
		super("CalcAccuracyPostProcessor");

		this.updateCount = 0;

		this.accuracyHistory = new float[HISTORY_LEN];
		for (int i = 0; i < HISTORY_LEN; i++) {
			this.accuracyHistory[i] = (float) 0.0;
		}
	}

	private final float accuracyHistory[];

	private int updateCount;

	@Override
	public final ArrayList process(ArrayList candidates) {
		PositionCandidate prevPos = null;
		PositionCandidate pos = null;
		// weighted sum of the distances to the first candidate
		double weightedAccuracy = 0.0;

		double sumOfFactors = 0.0;
		for (Iterator it = candidates.iterator(); it.hasNext();) {
			PositionCandidate entry = (PositionCandidate) it.next();
			if (prevPos == null) {
				prevPos = entry;

			} else {
				pos = entry;

				double prevProbability = prevPos.probability;
				double deltaProbability = pos.probability - prevProbability;
				// Stops at the first candidate whose probability exceeds the first candidate's by
				// more than 0.5. Candidates after it are ignored, even if they would qualify.
				if (deltaProbability > 0.5) {
					break;
				}

				double distanceMeters = LocationHelper.distance(pos
						.getLocation(), prevPos.getLocation());
				// Candidates closer in probability weigh more: a delta of 0.1 gives a factor of
				// 0.4, and a delta of -0.2 gives 0.7. A delta of exactly 0.5 adds nothing.
				double factor = (0.5 - deltaProbability);
				weightedAccuracy += distanceMeters * factor;
				sumOfFactors += factor;

			}
		}

		// Empty and single-element lists reach this point with no factors, and so does a list cut
		// off at the second candidate. No history entry is written for them.
		if (sumOfFactors == 0.0) {
			return candidates;
		}

		// The ring index wraps, so the eleventh update (updateCount 10) overwrites slot 0.
		accuracyHistory[updateCount % HISTORY_LEN] = (float) (weightedAccuracy / sumOfFactors);

		int n = updateCount < HISTORY_LEN ? updateCount : HISTORY_LEN;
		float runSum = (float) (0.0);
		for (int i = 0; i < n; i++) {
			runSum += accuracyHistory[i];
		}

		for (Iterator it = candidates.iterator(); it.hasNext();) {
			it.next();
		}

		updateCount++;

		return candidates;
	}

	private static final int HISTORY_LEN = 10;
}
