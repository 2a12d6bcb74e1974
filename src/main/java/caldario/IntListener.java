/*
 * Callback for an integer value change and for a changed index range.
 */
package caldario;

interface IntListener {
	public void onChange(int value);
	public void onChangeRange(int index, int count);
}
