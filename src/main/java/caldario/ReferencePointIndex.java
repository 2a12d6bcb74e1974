package caldario;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Maps MAC addresses to routes, and loads the reference points of each route lazily per UUID.
 */
final class ReferencePointIndex {
	/** Map mit Referenzrouten (Schluessel ist MAC-Adresse) */
	TreeMap routesByMac;
	/** Map mit Referenzrouten (Schluessel ist UUID) */
	TreeMap routesByUuid;
	/** Map mit allen moeglichen Kandidaten (Schluessel ist UUID) */
	TreeMap candidatesByUuid;

	/**
	 * Konstruktor
	 */
	public ReferencePointIndex() {
		// Werte zuruecksetzen
		this.routesByMac = null;
		this.routesByUuid = new TreeMap();
	}

	/**
	 * Ermittelt alle Kandidaten
	 * @param scan WLAN-Messungen
	 * @return Referenzpunkte als Array
	 */
	public final ArrayList findCandidates(WifiScan scan) {
		// Neue Liste erstellen
		ArrayList points = new ArrayList();

		// WLAN-Messungen ermitteln
		ArrayList scans = scan.getSortedScans();
		if (scans != null) {
			// Adressen durchlaufen
			Set uuids = new TreeSet();
			for (Object scanObj : scans) {
				// MAC-Adresse ermitteln
				MacAddress address = ((AccessPointInfo) scanObj).bssid;
				
				// MAC-Adresse vorhanden? 
				if (this.routesByMac.containsKey(address)) {
					// Routen durchlaufen
					for (Object rrObj : (ArrayList) this.routesByMac.get(address)) {
						UUID uuid = ((ReferenceRoute) rrObj).uuid;
						if (!uuids.contains(uuid)) {
							uuids.add(uuid);
						}
					}
				}
			}

			// UUIDs durchlaufen
			for (Object uuidObj : uuids) {
				// Referenzpunkte ermitteln
		        UUID uuid = (UUID)uuidObj;
				// candidatesByUuid is only created by buildIndex, and routes never loaded here
				// yield no points.
				ArrayList found = (ArrayList) this.candidatesByUuid.get(uuid);

				// Referenzpunkte vorhanden?
				if (found != null) {
					// Referenzpunkte anhaengen
					points.addAll(found);
				}
			}

			// Liste zurueckgeben
			int size = points.size();
			return points;
		}
		return points;
	}

	/**
	 * Liefert alle MAC-Adressen
	 * @return Set
	 */
	public final Set getMacs() {
		// Index initialisieren
		if (this.routesByMac == null) {
			this.routesByMac = new TreeMap();
		}
		
		// The key set is a live view of the map, so later index rebuilds change it.
		return this.routesByMac.keySet();
	}

	/**
	 * index aufbauen
	 * @param routes Referenzrouten
	 */
	public final void buildIndex(ReferenceRoute[] routes) {
		// Map routesByMac loeschen
		if (this.routesByMac == null) {
			this.routesByMac = new TreeMap();
		} else {
			this.routesByMac.clear();
		}
		
		// Map routesByUuid loeschen
		if (this.routesByUuid == null) {
			this.routesByUuid = new TreeMap();
		} else {
			this.routesByUuid.clear();
		}
		
		// Map candidatesByUuid loeschen
		if (this.candidatesByUuid == null) {
			this.candidatesByUuid = new TreeMap();
		} else {
			this.candidatesByUuid.clear();
		}

		// Fehlerbehandlung
		if (routes == null) {
			return;
		}
		
		// Routen durchlaufen
		for (ReferenceRoute route : routes) {
			// Messungen ueber MAC-Adressen
			MeasurementStore trace = route.getTrace();
			if (trace != null) {
				// MAC-Adressen durchlaufen
				for (Object macObj : trace.getMacs()) {
					// Array mit allen Routen
					MacAddress mac = (MacAddress) macObj;
					ArrayList result = (ArrayList) this.routesByMac.get(mac);
					// A route is appended once per MAC it contains. A MAC listed twice in a route
					// lists that route twice.
					if (result == null) {
						// Route hinzufuegen
						result = new ArrayList();
						this.routesByMac.put(mac, result);
					}
					// Route zu Array hinzufuegen
					result.add(route);
				}
			}
		}
		
		// MAC-Adressen des Index weitergeben
		try {
			IndexSink indexSink = Settings.getInstance().provider;
			int locationId = Settings.getInstance().mode;
			// MACs are only handed on when mode is positive. Any failure in doing so is swallowed.
			if (locationId > 0) {
				indexSink.store(locationId, this.getMacs());
			}
		} catch (Exception e) {
		}
	}
}
