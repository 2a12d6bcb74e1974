package caldario;

/**
 * A MAC address held in the low 48 bits of a long, ordered by that numeric value.
 */
final class MacAddress implements Comparable {
	/** MAC-Adresse */
	private long address;

	/**
	 * Konstruktor
	 */
	public MacAddress() {
		// Adresse zuruecksetzen
		this.address = 0L;
	}

	/**
	 * Konstruktor
	 * @param str Mac-Adresse
	 */
	public MacAddress(String str) {
		// MAC-Adresse ermitteln
		this.address = Long.decode("0x" + str.replace(":", ""));
		// Adresse formatieren
		this.toString();
	}

	/**
	 * Erzeuge und initialisiere neues Objekt
	 * 
	 * @return neues Objekt mit leerer Adresse
	 */
	public static MacAddress createEmpty() {
		return new MacAddress();
	}

	/**
	 * MAC-Adresse auslesen
	 * @param input Eingabedatei
	 * @return True - Lesen erfolgreich
	 */
	public final boolean readFrom(BinaryFile input) {
		boolean result;
		try {
			byte[] bytes = new byte[8];
			// Eight bytes are consumed from the stream, but only the first six form the address.
			input.readBytes(bytes);
			this.address = 0L;
			if ((bytes == null) || (bytes.length < 6))
				this.address = 0L;
			else {
				this.address = 0L;
				for (int i = 0; i < 6; i++) {
					this.address <<= 8;
					// The mask stops sign extension of negative bytes from setting high bits.
					this.address |= bytes[i] & 0xFF;
				}
			}
			this.toString();
			result = true;
		} catch (Exception e) {
			this.address = 0L;
			result = false;
		}

		return result;
	}

	/**
	 * Liefert die MAC-Adresse
	 * @return Long-Wert
	 */
	public final long getAddress() {
		return this.address;
	}

	/**
	 * Vergleicht zwei MAC-Adressen
	 * @param obj MAC-Adresse
	 * @return 0..gleich, -1..kleiner, 1..groesser 
	 */
	@Override
	public final int compareTo(Object obj) {
		MacAddress other = (MacAddress) obj;
		// Compares explicitly rather than subtracting the longs, which could overflow the int
		// result.
		return this.address < other.address ? -1 : this.address == other.address ? 0 : 1;
	}

	@Override
	public final String toString() {
		// MAC-Adresse als String formatieren
		String str = String.format("%X", address);
		// String bis zur Laenge 12 mit fuehrenden Nullen auffuellen
		for (; str.length() < 12; str = "0" + str);

		// MAC-Adresse formatieren
		String result = str.substring(0, 2);
		for (int i = 1; i < 6; i++) {
			result = new StringBuilder(String.valueOf(result)).append(":").toString();
			result = new StringBuilder(String.valueOf(result)).append(str.substring(i * 2, i * 2 + 2)).toString();
		}
		return result;
	}
}
