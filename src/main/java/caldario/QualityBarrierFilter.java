package caldario;

import java.util.ArrayList;

/**
 * Drops the whole result when the best match is not clearly ahead of the runner-up.
 */
final class QualityBarrierFilter extends PostProcessor {
	/** Mindestabstand der Wahrscheinlichkeiten */
	private double minDifference = 0.01;

	/**
	 * Konstruktor
	 */
	public QualityBarrierFilter() {
		super("QualityBarrierPostProcessor");
	}

	/**
	 * Filtert die Kandidatenliste nach der Wahrscheinlichkeit. Liegen die
	 * Wahrscheinlichkeiten der beiden besten Kandidaten zu nahe beieinander,
	 * wird die Liste geleert.
	 * 
	 * @param candidates
	 *            eine Liste mit Kandidaten
	 * @return die Liste mit den Objekten
	 */
	@Override
	public final ArrayList process(ArrayList candidates) {
		// Kandidaten vorhanden?
		if (candidates.size() >= 2) {
			// Differenz zwischen den beiden Kandidaten ermitteln
			PositionCandidate bestCandidate = (PositionCandidate) candidates.get(0);
			PositionCandidate secondCandidate = (PositionCandidate) candidates.get(1);
			// Only the top two entries are compared, so the list is assumed to be sorted with the
			// highest probability first.
			double diff = Math.abs(bestCandidate.probability - secondCandidate.probability);

			// Wenn die Wahrscheinlichkeiten zu nahe beeinander liegen, loeschen
			if (diff < minDifference) {
				// The list is cleared in place, so the caller's list becomes empty as well and no
				// candidate is reported. Example: 0.42 against 0.415 gives 0.005, which is below
				// 0.01.
				candidates.clear();
			}
		}
		return candidates;
	}
}
