package caldario;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

/**
 * Singleton background worker that turns each new scan record into a position estimate.
 */
final class PositionService implements Runnable {
	private static PositionService instance = null;
	/** Anzahl der Scans */
	private int scanCount = 0;
	/** Lauf-Flag */
	private volatile boolean running = false;
	private final ProcessorChain preFilters = new ProcessorChain();
	private final PostProcessorChain candidateFinder = new PostProcessorChain();
	/** Kandidatenbewertung */
	private final CandidateEvaluator evaluator = new CandidateEvaluator();
	/** Standortberechnung */
	private final PositionEstimator estimator = new PositionEstimator();
	/** Tracker fuer die Position */
	private final PositionTracker positionTracker = PositionTracker.getInstance();
	/** Hintergrundthread */
	private Thread thread;

	/**
	 * Konstruktor
	 */
	protected PositionService() {
		// dummy
	}

	/**
	 * Liefert Instanz
	 * 
	 * @return globale Instanz
	 */
	public static PositionService getInstance() {
		// Lazy creation without locking, so concurrent first calls may create two instances.
		if (instance == null) {
			instance = new PositionService();
		}

		return instance;
	}

	/**
	 * Verarbeitet das uebergebene ScanRecord
	 * 
	 * @param record
	 *            Scandaten
	 * @return true - Daten wurden verarbeitet, sonst false
	 */
	private synchronized boolean processScan(ScanRecord record) {
		// Zaehler erhoehen
		scanCount = scanCount + 1;
		boolean result = false;

		if (record != null) {
			// Vorbereitung
			WifiScan rawScan = record.scan;

			// Filter anwenden
			WifiScan filteredScan = rawScan;
			// Pre-filters run in array order, and each one receives the previous one's output.
			PositionProcessor[] processors = this.preFilters.processors;
			// Durchlaufe Filter
			int nProcessors = processors.length;
			for (int i = 0; i < nProcessors; i++) {
				PositionProcessor processor = processors[i];
				// Filter anwenden
				filteredScan = processor.process(filteredScan);
			}

			// Referenzdaten laden
			ReferenceRouteMap refMap = ReferenceStore.getInstance().getRefMap();
			if (refMap != null) {
				// Referenzrouten nachladen
				ReferencePointIndex index = refMap.routeIndex;
				ArrayList references = filteredScan.getSortedScans();
				if (references != null) {
					// Messungen durchlaufen
					for (Object referenceObj : references) {
						AccessPointInfo reference = (AccessPointInfo) referenceObj;
						// Referenzrouten ermitteln
						MacAddress macAddress = reference.bssid;
						// Assumes the index has been built, since routesByMac and candidatesByUuid
						// would otherwise be null.
						if (index.routesByMac.containsKey(macAddress)) {
							// Referenzrouten durchlaufen
							for (Object refRouteObj : ((ArrayList) index.routesByMac.get(macAddress))) {
								ReferenceRoute refRoute = ((ReferenceRoute) refRouteObj);
								// Route noch nicht verarbeitet?
								if (!index.routesByUuid.containsKey(refRoute.uuid)) {
									ArrayList points = refRoute.buildReferencePoints();
									index.candidatesByUuid.put(refRoute.uuid, points);
									index.routesByUuid.put(refRoute.uuid, refRoute);
								}
							}
							// Nur die erste bekannte MAC-Adresse auswerten
							break;
						}
					}
				}

				// Level ermitteln
				int floor = refMap.floor;
			}

			// Start der Bearbeitung
			Date date1 = new Date();
			long t1 = date1.getTime();

			// Messung aufzeichnen
			ScanRecorder scanRecorder = ScanRecorder.getInstance();
			// The raw and the filtered scan are both recorded before the candidate search.
			scanRecorder.recorder.record(rawScan, filteredScan);

			// Beginn der Kandidatenermittlung
			date1 = new Date();
			long t2 = date1.getTime();

			// Kandidaten ermitteln
			ArrayList candidates;
			candidates = this.candidateFinder.filterRoute(refMap, filteredScan);

			// Beginn der Filterung
			date1 = new Date();
			long t3 = date1.getTime();

			// Filter anwenden
			ArrayList filtered;
			filtered = this.evaluator.evaluate(candidates, filteredScan);

			// Beginn der Positionsbestimmung
			date1 = new Date();
			long t4 = date1.getTime();
			PositionCandidate bestCandidate = this.estimator.estimate(filtered);

			// Bestimmte Position verarbeiten und weiterverwenden
			if (bestCandidate != null) {
				// The estimate is fed into the tracker, which later filters use as the previous
				// location.
				positionTracker.addLocation(bestCandidate);
				float confidence = (float) ConfidenceEstimator.getInstance().estimate(bestCandidate.floor, 0);
				bestCandidate.adjustment = confidence;
			}

			// Ergebis zurueckgeben
			result = true;
		}

		// Ergebnis zurueckgeben
		return result;
	}

	/**
	 * Service starten
	 * 
	 * Der Service laeuft in einem separaten Thread
	 */
	public final synchronized void start() {
		// Thread fuer Service erzeugen
		this.thread = new Thread(this);

		// Einstellungen initialisieren
		Settings settings = Settings.getInstance();

		// Lauf-Flag setzen
		this.running = true;
		// Thread starten
		this.thread.start();
	}

	/**
	 * Stoppt den Service
	 */
	public final synchronized void stop() {
		// Stoppbefehl geben
		this.running = false;
	}

	@Override
	public final void run() {
		// Aktuellste Nummer der verarbeiteten ScanRecords
		long lastReceivedAt = 0;

		MeasurementManager measurementManager = MeasurementManager.getInstance();
		try {
			boolean hasRecord;
			// Dauerschleife
			while (this.running) {
				try {
					// Messdaten vorhanden?
					if (measurementManager.getSequence() == lastReceivedAt) {
						// Nein - Warte eine kurze Zeit
						Thread.sleep(200L);
					} else {
						// Letztes ScanRecord heraussuchen
						ScanRecord record = measurementManager.getResult();

						// WLAN Daten verarbeiten
						hasRecord = processScan(record);

						// Empfangszeitpunkt uebernehmen
						lastReceivedAt = record.receivedAt;
						Thread.sleep(200L);
					}

				} catch (Exception e) {
					// An exception ends only this iteration, and the loop keeps running while the
					// running flag is set.
					String message = e.getMessage();
					try {
						Log.d("FEHLER", e.getMessage());
					} catch (Exception ignored) {
					}
				}
			}

		} catch (Exception ex) {
			Log.d("FEHLER", ex.getMessage());
		}
	}
}
