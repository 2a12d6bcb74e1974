package caldario;

/**
 * Hands the outcome of a bundle job on to its listener.
 */
final class LocationHost implements BundleJobCallback
{
	private ContextBinding binding;

	public final void setListener(EventListener listener)
	{
		binding = new ContextBinding(this, LocationHelper.getInstance().appContext, listener);
	}

	public final void report(LocationBundleJob job, Object result)
	{
		// setListener must run first, because before it binding is null.
		binding.callback.onEvent(job, result);
	}
}
