/*
 * Orders PositionCandidate objects by descending probability, so sorting puts the most probable
 * candidate first; the evaluator argument is not kept.
 */
package caldario;

import java.util.Comparator;

final class CandidateComparator implements Comparator {

	/**
	 * Konstruktor
	 */
	private CandidateComparator(CandidateEvaluator candidateEvaluator) {
		// dummy
	}

	CandidateComparator(CandidateEvaluator candidateEvaluator, byte unused) {
		this(candidateEvaluator);
	}

	@Override
	public final int compare(Object a, Object b) {
		PositionCandidate p = (PositionCandidate) a;
		PositionCandidate p2 = (PositionCandidate) b;
		double x = p.probability;
		double y = p2.probability;
		// Example: probabilities 0.8 and 0.3 give -1, placing 0.8 first; equal values give 0.
		return x < y ? 1 : x > y ? -1 : 0;
	}
}
