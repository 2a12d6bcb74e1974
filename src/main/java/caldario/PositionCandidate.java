package caldario;

import java.util.UUID;

/**
 * Plain data holder for one possible position and its score.
 */
final class PositionCandidate {
	/** X-Koordinate */
	float posX;
	/** Y-Koordinate */
	float posY;
	/** Zeitstempel */
	long timestamp;
	/** Hoehe */
	float height;
	/** Level */
	int floor = 0;
	/** Wahrscheinlichkeit */
	double probability = 0.0;
	/** Referenzpunkt */
	ReferencePoint refPoint;
	/** UUID */
	UUID uuid = null;
	/** Konfidenz */
	float confidence = 0.5F;
	/** Anpassung (Adjustment) */
	float adjustment = 0.0F;

	/**
	 * Liefert die aktuelle Position
	 * 
	 * @return aktuelle Position
	 */
	public final FloatPoint getLocation() {
		// Returns a new point each time, so changing it does not affect the candidate.
		return new FloatPoint(this.posX, this.posY);
	}
}
