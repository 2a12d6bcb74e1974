package caldario;

final class PassThroughFilter extends SampleFilter {
	@Override
	public final LocationSample2 filter(LocationSample2 sample) {
		return sample;
	}
}
