package caldario;

final class ApInfo {
	
    public ApInfo(String bssId, int channel, int frequency) {
		this.name = bssId;
		this.revision = channel;
		this.version = frequency;
	}

    public String name;
    public int revision;
    public int version;
}
