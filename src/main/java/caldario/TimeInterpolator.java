package caldario;

import java.util.ArrayList;

/**
 * Smooths the best position over time by moving only part of the way from the last output toward
 * the new measurement.
 */
final class TimeInterpolator extends PostProcessor {
	/** Difference */
	double dFactor = 0.0;
	/** Anteil */
	double pFactor = 0.0;
	/** Offset X */
	private double offsetX = 0.0;
	/** Offset Y */
	private double offsetY = 0.0;
	/** Basisgeschwindigkeit */
	private double baseSpeed = 0.28;
	/** Maximale Geschwindigkeit */
	private double maxSpeed = 10.0 * baseSpeed;
	/** Maximaler Abstand */
	private double maxGap = 30.0;
	/** Fehler X */
	private double errorX = 0.0;
	/** Fehler Y */
	private double errorY = 0.0;
	/** Letzte Position */
	private FloatPoint3D lastPoint;
	/** Letzte Zeit */
	private double lastTime = 0.0;

	/**
	 * Konstruktor
	 */
	public TimeInterpolator() {
		super("TimeInterpolationPostProcessor");
		
		// Werte setzen
		this.pFactor = 0.15;
		this.dFactor = 0.10;
	}

	/**
	 * Initialisiert alle Werte
	 * 
	 * @param point
	 *          neuer Punkt
	 * @param refTime
	 *          Referenzzeitpunkt
	 */
	private void reset(FloatPoint3D point, double refTime) {
		// Neuen Punkt uebernehmen
		this.lastPoint = point;
		// Offsets zuruecksetzen
		this.offsetX = 0.0D;
		this.offsetY = 0.0D;
		// Fehler zuruecksetzen
		this.errorX = 0.0D;
		this.errorY = 0.0D;
		// Referenzzeitpunkt uebernehmen
		this.lastTime = refTime;
	}

	/**
	 * Interpoliert den Punkt anhand der zeitlichen Abstaende
	 * 
	 * @param positions
	 *          Referenzpunkte
	 * @return Array mit interpolierten Referenzpunkten (ein Punkt)
	 */
	@Override
	public final ArrayList process(ArrayList positions) {
		// Referenzpunkte vorhanden?
		if (positions.size() != 0) {
			// Beste Position auslesen
			PositionCandidate bestPosition = (PositionCandidate) positions.get(0);

			// A null head, or a position at exactly (0,0), yields a new empty list instead of a
			// result.
			if (bestPosition == null) {
				positions = new ArrayList();
			} else if ((bestPosition.posX == 0.0F) && (bestPosition.posY == 0.0F)) {
				positions = new ArrayList();
			} else {
				// Neuen Punkt erzeugen
				FloatPoint3D newPt = new FloatPoint3D();
				newPt.x = bestPosition.posX;
				newPt.y = bestPosition.posY;
				newPt.z = bestPosition.height;

				// Aktuelle Zeit
				double now = System.currentTimeMillis() / 1000.0D;
				double elapsed;

				// Zeitdifferenz ermitteln
				if (this.lastTime == 0.0D) {
					// Letzte Zeit merken
					this.lastTime = now;
					// On the first call a huge gap is used, which exceeds maxGap and so forces a
					// reset.
					elapsed = 10000000000.0D;
				} else {
					// Zeitabstand ermitteln
					elapsed = now - this.lastTime;
					// Zeitabstand begrenzen
					if (elapsed < 0.001) {
						// A floor of 1 ms keeps the elapsed time from being zero or negative.
						elapsed = 0.001;
					}
					// Letzte Zeit merken
					this.lastTime = now;
				}

				FloatPoint3D newPt2;

				// Erster Punkt oder kein Beobachtungsort?
				PositionTracker tracker = PositionTracker.getInstance();
				// Any of these conditions restarts the track at the raw measurement: no tracked
				// location, no previous output, or a gap longer than 30 s.
				if (tracker.getPreviousLocation() == null) {
					reset(newPt, now);
					newPt2 = newPt;
				} else if (this.lastPoint == null) {
					reset(newPt, now);
					newPt2 = newPt;
				} else if (elapsed > this.maxGap) {
					reset(newPt, now);
					newPt2 = newPt;
				} else {
					// Offsets ermitteln
					this.offsetX += this.errorX * elapsed;
					this.offsetY += this.errorY * elapsed;

					// Maximal zurueckgelegte Strecke
					double avgSpeed = this.maxSpeed * elapsed;

					// Ort neu schaetzen
					double dx = newPt.x - this.lastPoint.x;
					double dy = newPt.y - this.lastPoint.y;

					// Abstand zum letzten Punkt
					double dt = Math.sqrt(dx * dx + dy * dy);
					if (Double.isNaN(dt)) {
						this.lastPoint = null;
						reset(newPt, now);
						newPt2 = newPt;
					} else {
						// Spruenge begrenzen
						double scaleFactor = 1.0D;
						if (dt > avgSpeed) {
							// Long jumps are scaled down. Example: dt 11.2 with a limit of 5.6
							// gives a factor of 0.5.
							scaleFactor = avgSpeed / dt;
						}

						// Interpolationsfaktor ermitteln
						dt = this.dFactor * scaleFactor + this.pFactor;
						dx *= dt;
						dy *= dt;
						newPt2 = new FloatPoint3D();
						dx = this.lastPoint.x + dx;
						dy = this.lastPoint.y + dy;
						newPt2.x = ((float)dx);
						newPt2.y = ((float)dy);
						// The z value is carried over from the last output, not taken from the new
						// measurement.
						newPt2.z = this.lastPoint.z;
						// The remainder is kept as error. offsetX and offsetY accumulate it, but
						// the shown code never reads them.
						this.errorX = (newPt.x - newPt2.x);
						this.errorY = (newPt.y - newPt2.y);
						this.lastPoint = newPt2;
					}
				}

				// PositionCandidate ueberschreiben
				bestPosition.posX = newPt2.x;
				bestPosition.posY = newPt2.y;
			}
		}
		return positions;
	}
}
