/*
 * A background thread that calls ApQualityTableHolder.load once for its table id and ignores the
 * boolean result.
 */
package caldario;

final class ApQualityTableLoader extends Thread 
{
	private ApQualityTableHolder table;
	private int tableId = -1;

	public ApQualityTableLoader(ApQualityTableHolder target, int tableId) 
	{
		super("ApQuality1TableLoaderThread");
		this.table = target;
		this.tableId = tableId;
	}

	public final void run() 
	{
		this.table.load(this.tableId);
	}
}
