package caldario;

abstract class SampleFilter {
	public abstract LocationSample2 filter(LocationSample2 toFilter);
}
