package caldario;

import java.util.ArrayList;

/**
 * Keeps only the reference points that have at least one wifi measurement, in their original
 * order.
 */
final class EmptyRefPointRemover extends ReferencePointFilter {
	/**
	 * Konstruktor
	 */
	public EmptyRefPointRemover() {
		super("RemoveEmptyRefPts");
	}

	@Override
	public final ArrayList process(ArrayList positions) {
		// Erzeuge neues Array fuer Referenzpunkte
		ArrayList newList = new ArrayList();
		// Durchlaufe Referenzpunkte
		for (Object objPt : positions) {
			// Every element must be a ReferencePoint, otherwise the cast throws.
			ReferencePoint pt = (ReferencePoint) objPt;
			// Hat der Referenzpunkt WLAN-Messungen?
			if (pt.scan.getScanMap().size() != 0) {
				// Referenzpunkte in neues Array uebernehmen
				newList.add(objPt);
			}
		}
		
		// Neues Array zurueckgeben
		return newList;
	}
}
