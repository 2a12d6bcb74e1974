package caldario;

import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps the reference points near the previous position, and widens the radius over time while
 * nothing is found.
 */
final class EuclidDistanceFilter extends ReferencePointFilter {
	/**
	 * Ausgangsradius
	 */
	float initialRadius = 60.0F;
	/**
	 * Aktueller Suchradius
	 */
	float radius = initialRadius;
	/**
	 * Zeitbasis in Sekunden fuer die Vergroesserung des Radius
	 */
	int decaySeconds = 20;
	/**
	 * Zeitpunkt des letzten Treffers in Sekunden
	 */
	private long lastHitTime = 0L;

	/**
	 * Konstruktor
	 */
	public EuclidDistanceFilter() {
		super("RemoveEuclidDistance");
	}

	@Override
	public final ArrayList process(ArrayList positions) {
		// Aktuelle Zeit ermitteln
		long now = new Date().getTime() / 1000;
		// Vergangene Zeit seit dem letzten Treffer
		long elapsedTime = now - this.lastHitTime;
		// Alte Position vorhanden?
		PositionCandidate previous = PositionTracker.getInstance().getPreviousLocation();
		// With no previous position the input is returned unchanged and the radius state stays as
		// it is.
		if (previous != null) {
			// Liste der Referenzpunkte innerhalb des Radius
			ArrayList newList = new ArrayList();
			// Compares squared distances, so no square root is needed. Example: a 60 radius gives
			// a bound of 3600.
			float r = this.radius * this.radius;
			// Durchlaufe Referenzpunkte
			for (Object posObj : positions) {
				ReferencePoint pos = (ReferencePoint) posObj;
				// Abstand zur alten Position
				float dx = pos.x - previous.posX;
				float dy = pos.y - previous.posY;
				// The bound is strict, so a point exactly on the radius is dropped.
				if (dx * dx + dy * dy < r) {
					// Referenzpunkt uebernehmen
					newList.add(pos);
				}
			}

			// Referenzpunkte im Radius gefunden?
			if (newList.size() > 0) {
				// Letzte Zeit zuruecksetzen
				this.lastHitTime = now;
				// Radius zuruecksetzen
				this.radius = initialRadius;
			} else {
				// Radius erhoehen
				this.radius = initialRadius * (1.0F + 10.0F * ((float) elapsedTime / decaySeconds));
			}
			
			// Liste zurueckgeben
			positions = newList;
		}
		
		return positions;
	}
}
