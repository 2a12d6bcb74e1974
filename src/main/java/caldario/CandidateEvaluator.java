package caldario;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Scores each reference point against a scan as the weighted mean of its factors, then sorts the
 * results.
 */
final class CandidateEvaluator {
	/**
	 * Filter initialisiert?
	 */
	private boolean initialized = false;
	private ArrayList factors;
	private final CandidateComparator comparator = new CandidateComparator(this, (byte) 0);

	/**
	 * Konstruktor
	 */
	public CandidateEvaluator() {
		// dummy
	}

	/**
	 * Berechnet das Gewicht
	 * 
	 * @param converter FingerprintConverter
	 * @param result WifiScan
	 * @return Gewicht
	 */
	private double computeWeight(FingerprintConverter converter, WifiScan result) {
		double weight = 0.0;
		double sum = 0.0;
		for (Object obj : this.factors) {
			WeightFactor wf = (WeightFactor) obj;
			sum += wf.computeFactor(converter, result) * wf.weight;
			weight += wf.weight;
		}
		// With no factors, or weights that sum to zero, this gives NaN.
		weight = sum / weight;
		return weight;
	}

	/**
	 * Bewertet die Kandidatenliste
	 * 
	 * @param candidates Liste mit Kandidaten
	 * @param result Referenzpunkte
	 * @return neue sortierte Liste mit Kandidaten
	 */
	public final ArrayList evaluate(ArrayList candidates, WifiScan result) {
		// Filter initialisieren
		if (!this.initialized) {
			// Parameter-Set
			ParameterSet params = new ParameterSet();
			params.set("NormalDistribution_On", true);
			params.set("NormalDistribution_UseNegOn", true);
			params.set("NormalDistribution_Mode", 1);
			params.set("NormalDistribution_Factor", 1.0F);

			// Filter erzeugen
			this.factors = new ArrayList();
			// Normalverteilung?
			if (params.getBoolean("NormalDistribution_On")) {
				// Filter erzeugen
				NormalDistributionFunction normal = new NormalDistributionFunction();
				// Only the weight comes from the parameters. The other two settings are read but
				// not applied.
				normal.weight = ((double) params.getFloat("NormalDistribution_Factor"));
				boolean useMissingScan = params.getBoolean("NormalDistribution_UseNegOn");
				int missingScanAverage = params.getInt("NormalDistribution_Mode");
				this.factors.add(normal);
			}

			// Gelesen
			this.initialized = true;
		}

		// Temporaeres Array
		ArrayList newCandidates = new ArrayList();

		// Kandidaten durchlaufen
		for (Object obj : candidates) {
			// Kandidat
			ReferencePoint refPoint = (ReferencePoint) obj;
			// WLAN-Konverter fuer Kandidat erzeugen
			FingerprintConverter converter = new FingerprintConverter(refPoint);

			// Positionskandidat erzeugen
			PositionCandidate candidate = new PositionCandidate();
			// Gewicht setzen
			candidate.probability = computeWeight(converter, result);
			// Referenzpunkt hinzufuegen
			candidate.refPoint = refPoint;
			// Koordinaten uebernehmen
			candidate.posX = refPoint.x;
			candidate.posY = refPoint.y;
			candidate.height = refPoint.height;
			candidate.floor = refPoint.level;
			candidate.uuid = refPoint.buildingUid;

			// Kandidat hinzufuegen
			newCandidates.add(candidate);
		}

		// Liste sortieren (groesste Wahrscheinlichkeit zuerst)
		Collections.sort(newCandidates, comparator);

		// Ergebnis zurueckgeben
		return newCandidates;
	}
}
