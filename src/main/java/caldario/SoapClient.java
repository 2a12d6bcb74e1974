package caldario;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Minimal SOAP 1.2 client over HTTP POST that returns the raw response text.
 */
class SoapClient {
	/**
	 * Service-URL
	 */
	private String url;
	/**
	 * Namespace-URL des Webservices
	 */
	private final String namespace;

	/**
	 * Konstruktor
	 */
	public SoapClient(String url, String namespace) {
		this.url = url;
		this.namespace = namespace;
	}

	/**
	 * Sendet den SoapRequest
	 * 
	 * @param method
	 *            Name der Methode
	 * @param request
	 *            XML-Request
	 * @param client
	 *            Callback fuer Fehler
	 * @return String mit der XML-Antwort
	 */
	protected final String invokeSoap(String method, String request, ErrorCallback client) {
		/** Ergebnis */
		String result = "";

		// Request in Envelope einfuegen
		String soapRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		soapRequest = soapRequest + "<soap12:Envelope ";
		soapRequest = soapRequest + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ";
		soapRequest = soapRequest + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ";
		soapRequest = soapRequest + "xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">";
		// Body
		soapRequest = soapRequest + "<soap12:Body>";
		// Methode mit Namespace-Attribut ergaenzen
		soapRequest = soapRequest + "<" + method + " xmlns=\"" + namespace + "\">";
		// Request
		soapRequest = soapRequest + request;
		// Methode schliessen
		soapRequest = soapRequest + "</" + method + ">";
		// Body schliessen, Envelope schliessen
		soapRequest = soapRequest + "</soap12:Body>";
		soapRequest = soapRequest + "</soap12:Envelope>";

		// Webservice aufrufen
		try {
			// Verbindung oeffnen
			URL webUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) webUrl.openConnection();
			// Konfiguration
			connection.setConnectTimeout(10000); // Fehler, wenn laenger als 10
													// Sekunden nicht erreichbar
			int timeout = connection.getConnectTimeout();
			connection.setRequestMethod("POST"); // POST-Anfrage.
			connection.setDoOutput(true); // Anfrage wird verschickt und
											// Antwort wird zurueck gelesen.
			connection.setDoInput(true);
			// Header
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			byte[] request1 = soapRequest.getBytes("UTF-8");
			// The length is the UTF-8 byte count, yet the writer uses the platform charset, so
			// both must be UTF-8 for the header to match the body.
			connection.setRequestProperty("Content-Length", Integer.toString(request1.length));
			// Oeffnen
			connection.connect();
			// Anfrage senden
			OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
			wr.write(soapRequest, 0, soapRequest.length());
			wr.flush();
			System.out.println("Request sent, reading response ");
			// Antwort lesen
			StringBuilder responseString = new StringBuilder();
			InputStreamReader rd = new InputStreamReader(connection.getInputStream());
			int charsRead = 0;
			do {
				// The buffer is reallocated on each pass; the read returns -1 at end of stream.
				char[] inputCharArray = new char[100000];
				charsRead = rd.read(inputCharArray);
				if (charsRead != -1) {
					responseString.append(inputCharArray, 0, charsRead);
				}
			} while (charsRead != -1);
			rd.close();
			// Verbindung schliessen
			connection.disconnect();
			// Ergebnis uebernehmen
			result = responseString.toString();
		} catch (Exception e) {
			// Fehlermeldung ermitteln
			if (client != null) {
				// The callback gets the error message; the result is an empty string.
				client.onError(e.getMessage());
			}

			// Ergebnis zuruecksetzen, fehlgeschlagen
			result = "";
		}

		return result;
	}
}
