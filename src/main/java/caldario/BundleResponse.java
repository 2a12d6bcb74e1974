/*
 * Holds one parsed bundle answer, with -1 or empty defaults until it is filled in; JobRunner acts
 * only on entries whose status is exactly "Found", case included.
 */
package caldario;

import java.util.ArrayList;

final class BundleResponse {
	
    public BundleResponse() {
		this.aps = new ArrayList();
		this.location = -1;
		this.name = "";
		this.version = -1;
		this.revision = -1;
		this.level = 0;
		this.status = "";
		this.url = "";
	}

	ArrayList aps;
	int location;
	String name;
	int version;
	int revision;
	int level;
	String status;
	String url;

	public final boolean isFound() {
		return this.status.equals("Found");
	}
}
