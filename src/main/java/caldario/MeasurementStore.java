package caldario;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Route measurements. Header data (UUID, MACs) is read eagerly, while the scans are loaded on
 * first request.
 */
final class MeasurementStore {
	private final String folder;
	private final int storageIndex;
	private UUID uuid;
	private MacAddress[] macs;
	private int state;
	private WifiScan[] measurements;

	private int refKey = LocatorUtil.hashName("WifiMeasureRef");

	private int fileKey = LocatorUtil.hashName("WifiMeasureFile");

	private static boolean loadingFlag = false;

	public MeasurementStore(String folder, int storageIndex) {
		this.folder = folder;
		this.storageIndex = storageIndex;
		// State 1 means the measurements are not loaded yet, and 0 means they are loaded.
		this.state = 1;
		this.macs = null;
		this.measurements = null;
	}

	private static BinaryFile openFile(UUID uuid, String path, int storageIndex) {
		BinaryFile ret = null;

		// Messdatei oeffnen
		FileLocator fileLocator = FileLocator.getInstance();
		File flashDir = fileLocator.getDirectory(storageIndex);
		File folder = new File(flashDir, path); 
		// The file name is derived from the route UUID, so readHeader must run before any load.
		String fileName = "Measure_" + uuid.toString() + ".dat";
		File file = new File(folder, fileName);
		
		if (file.exists()) {
			try {
				// The stream opened here is handed to BinaryFile, and it is not closed in this
				// class.
				FileInputStream fis = new FileInputStream(file);
				DataInputStream dataInput = new DataInputStream(fis);
				ret = new BinaryFile(dataInput);
			} catch (FileNotFoundException e){
			}
		}

		// Ergebnis zurueckgeben
		return ret;
	}

	/**
	 * Ausgewaehlte WLAN-Referenzmessungen einlesen
	 */
	private synchronized boolean loadFromStorage(int storageIndex) {
		boolean ret = false;
		UUID id = this.uuid;
		String path = this.folder;

		// Datei oeffnen
		BinaryFile file = openFile(id, path, storageIndex);
		if (file != null) {
			// Messdaten lesen
			if (readMeasurements(file)) {
				// Status setzen
				this.state = 0;

				// Ergebnis zurueckgeben
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Messwerte auslesen
	 * 
	 * @param input Eingabedatei
	 * @return true - Messwerte wurden geladen, sonst false
	 */
	private synchronized boolean readMeasurements(BinaryFile input) {
		boolean result = false;
		try {
			// Messdaten suchen
			if (input.findSection(this.fileKey)) {
				input.enterSection();
				TreeMap addressMap = new TreeMap();
				WifiScan[] objList = null;

				// Mappings lesen
				int mappingCount = input.readInt();
				// Mapping entries are read only to advance past them, since addressMap is not used
				// afterwards.
				for (int i = 0; i < mappingCount; i++) {
					Integer value = input.readInt();
					Object obj = input.readValue();
					addressMap.put(value, obj);
				}

				// Messdaten (WifiScan-Objekte) lesen
				int measurementCount = input.readInt();
				if (measurementCount >= 0) {
					// With a count of zero the measurements are an empty array.
					objList = new WifiScan[measurementCount];
				}
				for (int i = 0; i < measurementCount; i++) {
					WifiScan scan = new WifiScan();
					scan.load(input);
					objList[i] = scan;
				}

				// Messdaten uebernehmen
				this.measurements = objList;
				this.state = 0;
				result = true;
			}
		} catch (IOException e) {
		}

		return result;
	}

	/**
	 * Ruft die Kopfinformationen dieser Route ab
	 * 
	 * @param input Eingabedatei
	 */
	public final synchronized boolean readHeader(BinaryFile input) {
		boolean result = false;
		try {
			// Messkoepfe suchen
			if (input.findSection(this.refKey)) {
				input.enterSection();
				
				// UUID einlesen
				this.uuid = input.readUuid();

				// MAC-Adressen lesen
				int nMacs = input.readInt();
				if (nMacs > 0) {
					this.macs = new MacAddress[nMacs];
					for (int i = 0; i < nMacs; i++) {
						// MacAdresse einlesen
						MacAddress mac = new MacAddress();
						// A failed MAC read leaves address 0 in that slot and reading carries on.
						mac.readFrom(input);
						this.macs[i] = mac;
					}
				} else {
					this.macs = new MacAddress[0];
				}
				result = true;
			}
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * Liefert alle MAC-Adressen dieser Route zurueck. Die Liste wird beim Laden
	 * der Routen-Kopfinformationenen eingelesen
	 * 
	 * @return Array mit MAC-Adressen
	 */
	public final synchronized MacAddress[] getMacs() {
		return this.macs;
	}

	/**
	 * Selektierte WLAN-Referenzmessungen
	 * 
	 * @return das Array mit den Messungen
	 */
	public final synchronized WifiScan[] getMeasurements() {
		WifiScan[] ret;

		// Messdaten nachladen?
		switch (this.state) {
		// Loading is retried on every call while it keeps failing, and null is returned each time.
		case 1:
			if (loadFromStorage(storageIndex)) {
				ret = this.measurements;
			} else {
				ret = null;
			}
			break;
		default:
			ret = this.measurements;
			break;
		}

		// Objekt zurueckgeben
		return ret;
	}
}
