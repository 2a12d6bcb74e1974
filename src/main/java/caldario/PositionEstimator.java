package caldario;

import java.util.ArrayList;

/**
 * Runs the configured position filters over the sorted candidates, then takes the first one as the
 * estimate.
 */
final class PositionEstimator {
	/** Postprocessor initialisiert? */
	private boolean initialized = false;
	/** Liste mit Postprocessors */
	private ArrayList filters;
	private PressureHistory pressureHistory = null;

	/**
	 * Konstruktor
	 */
	public PositionEstimator() {
		// Historie uebernehmen
		this.pressureHistory = PressureSensor.getInstance().history;
	}

	/**
	 * Passt die Genauigkeit anhand der besten Kandidaten an
	 * 
	 * @param candidates
	 *            Liste mit Kandidaten
	 */
	private void updateAccuracy(ArrayList candidates) {
		// Konfidenz ermitteln
		PositionCandidate candidate0 = (PositionCandidate) candidates.get(0);
		ReferencePoint refPoint0 = candidate0.refPoint;
		float confidence = refPoint0.zQuality;
		// A negative zQuality on the best reference point skips the update.
		if (!(confidence < 0.0F)) {
			// Zufriedenstellende Genauigkeit
			float height = candidate0.height;
			int nCandidates = candidates.size();
			int maxLength = 5;
			// Limit
			if (nCandidates > maxLength) {
				nCandidates = maxLength;
			}
			// Kandidaten durchlaufen
			for (int i = 1; i < nCandidates; i++) {
				// Naechster Kandidat
				PositionCandidate nextCandidate = (PositionCandidate) candidates.get(i);
				float nextHeight = nextCandidate.height;
				float heightDiff = Math.abs(height - nextHeight);
				// Trennschaerfe
				float threshold = 0.5F;
				// letzte Konfidenz erhoehen
				if (heightDiff < threshold) {
					confidence += 0.1F;
				} else {
					// letzte Konfidenz senken
					confidence -= 0.1F;
				}
			}

			// Konfidenz zu gering?
			float minConfidence = 0.1F;
			// Below 0.1 nothing is recorded. Above 1.0 the value is capped. Example: 0.7 plus four
			// close runners-up gives 1.1, which is capped to 1.0.
			if (!(confidence < minConfidence)) {
				// Konfidenz maximal 1.0
				if (confidence > 1.0F) {
					confidence = 1.0F;
				}

				// Konfidenz uebernehmen
				this.pressureHistory.blendIntoBin(height, confidence);
			}
		}
	}

	/**
	 * Schaetzt die Position aus den Kandidaten
	 * 
	 * @param candidates
	 *            Liste der Kandidaten. Der Referenzpunkt mit der besten
	 *            Wahrscheinlichkeit befindet sich an Stelle 0
	 * @return die geschaetzte Position, bei Fehlern null
	 */
	public final PositionCandidate estimate(ArrayList candidates) {
		// Prozessor initialisieren

		if (!this.initialized) {
			// Parameter-Set
			DefaultSettings defaultSettings = new DefaultSettings();
			defaultSettings.set("CalcAccuracy_On", false);
			defaultSettings.set("GPSAffinity_On", true);
			defaultSettings.set("ExcludedRefPoints_On", false);
			defaultSettings.set("SpaceInterpolation_On", false);
			defaultSettings.set("SpaceInterpolation_Value", 5);
			defaultSettings.set("FloorChange_On", false);
			defaultSettings.set("TimeInterpolation_On", true);
			// These values override the 0.10 and 0.15 set in the TimeInterpolator constructor.
			defaultSettings.set("TimeInterpolation_DFactor",0.1f);
			defaultSettings.set("TimeInterpolation_PFactor",0.15f);
			
			// zu verwendene Positionsfilter
			this.filters = new ArrayList();

			// Position Accuracy berechnen
			if (defaultSettings.getBoolean("CalcAccuracy_On")) {
				CalcAccuracyPostProcessor filter = new CalcAccuracyPostProcessor();
				this.filters.add(filter);
			}

			// Filter-Zusammensetzung fuer Genauigkeit durch GPS
			if (defaultSettings.getBoolean("GPSAffinity_On")) {
				GpsAffinityPostProcessor filter = new GpsAffinityPostProcessor();
				this.filters.add(filter);
			}

			// Ausgeschlossene Referenzpunkte
			if (defaultSettings.getBoolean("ExcludedRefPoints_On")) {
				ExcludedRefPointsPostProcessor filter = new ExcludedRefPointsPostProcessor();
				this.filters.add(filter);
			}

			// Raeumliche Interpolation
			if (defaultSettings.getBoolean("SpaceInterpolation_On")) {
				PositionSpacePostProcessor filter = new PositionSpacePostProcessor();
				filter.windowSize = defaultSettings.getInt("SpaceInterpolation_Value");
				this.filters.add(filter);
			}

			// Etagenwechsel
			if (defaultSettings.getBoolean("FloorChange_On")) {
				FloorChangePositionPostProcessor filter = new FloorChangePositionPostProcessor();
				this.filters.add(filter);
			}

			// Zeitliche Interpolation
			if (defaultSettings.getBoolean("TimeInterpolation_On")) {
				TimeInterpolator filter = new TimeInterpolator();
				filter.dFactor = defaultSettings.getFloat("TimeInterpolation_DFactor");
				filter.pFactor = defaultSettings.getFloat("TimeInterpolation_PFactor");
				this.filters.add(filter);
			}

			// Qualitaet
			if (defaultSettings.getBoolean("QualityBarriere_On")) {
				QualityBarrierFilter filter = new QualityBarrierFilter();
				this.filters.add(filter);
			}

			// Initialisierung abgeschlossen
			this.initialized = true;
		}

		// Postprocessor anwenden
		for (Object filter : this.filters) {
			// Filters run in the order they were added, and each one may replace or clear the
			// list.
			candidates = ((PostProcessor) filter).process(candidates);
		}

		// Ergebnis zuruecksetzen
		PositionCandidate result = null;

		// Kandidaten vorhanden?
		if (candidates.size() != 0) {
			// Position vorhanden
			result = (PositionCandidate) candidates.get(0);
			// Genauigkeit anpassen
			updateAccuracy(candidates);
		}
		return result;
	}
}
