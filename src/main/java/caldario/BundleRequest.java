/*
 * Carries one bundle to ask the catalogue for: name, revision, version.
 */
package caldario;

final class BundleRequest {
	
    public BundleRequest(String name, int revision, int version) {
		this.name = name;
		this.revision = revision;
		this.version = version;
	}

    public String name;
    public int revision;
    public int version;
}
