package caldario;

final class Placeholder {
	
    public Placeholder() {
	}
}
