/*
 * Callback for events, carrying the sender and an untyped event object.
 */
package caldario;

interface EventListener {
	
	public void onEvent(Object sender, Object e);

}
