/*
 * Holds an Android context together with the EventListener that should receive callbacks for it.
 */
package caldario;

import android.content.Context;

final class ContextBinding {
	
	public final Context context;
	public final EventListener callback;

	public ContextBinding(final LocationHost serviceConnection, final Context newContext, final EventListener newCallback)
	{
		context = newContext;
		callback = newCallback;
	}
	
}
