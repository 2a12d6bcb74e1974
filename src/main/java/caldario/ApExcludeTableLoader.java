/*
 * A background thread that runs one ApExcludeTable.load for a fixed table id and ignores the
 * boolean it returns.
 */
package caldario;

final class ApExcludeTableLoader extends Thread 
{
	private ApExcludeTable table;
	private int tableId = -1;

	public ApExcludeTableLoader(ApExcludeTable target, int tableId) 
	{
		super("ApExcludeTableLoaderThread");
		this.table = target;
		this.tableId = tableId;
	}

	public final void run() 
	{
		this.table.load(this.tableId);
	}
}
