/*
 * Keeps one ExcludeList for a named model directory and loads it on ApExcludeTableLoader threads.
 * The inherited state goes from 1 (nothing loaded, or the last load failed) to 2 (a load is
 * running) to 3 (table ready), and getTable hands out the list only in state 3. A request for
 * another table id while a load runs is parked in pendingTableId and started once that load
 * succeeds.
 */
package caldario;

import java.io.File;

/**
 * Manages the loading of the excluded list.
 * Loading from file runs in a background thread.
 */
final class ApExcludeTable extends NamedStateHolder 
{
	private ExcludeList table;
	private int pendingTableId = 0;	
	
	public ApExcludeTable(String target)
	{		
		super(target);
		this.table = null;
	}
	
	public final synchronized ExcludeList getTable()
	{
		ExcludeList result = null;

		switch (this.state)
		{
			case 1:
				break;

			case 2:
				break;

			case 3:
				result = this.table;
				break;
		}

		return result;
	}	
	
	
	/**
	 * Runs on the loader thread while holding this object's lock, so getTable and requestLoad wait
	 * until reading ends. Any failure, including a file that does not open, clears the table and
	 * returns to state 1 without starting a parked id.
	 */
	synchronized boolean load(int tableId)
	{	
		try
		{
			File modelDir = FileLocator.getInstance().getModelDir(tableId);
			File targetDir = new File(modelDir, this.name);
			BinaryFile fileHelper = new BinaryFile(new File(targetDir, "ApExcludeTable.dat"));
			if (fileHelper.isOpen)
			{	
				this.table = new ExcludeList();
				this.table.loadFrom(fileHelper);
				fileHelper.close();
				this.state = 3;
				
				// 0 means nothing is parked, so only positive ids are chained.
				if (this.pendingTableId > 0)
				{
					ApExcludeTableLoader loader = new ApExcludeTableLoader(this, this.pendingTableId);
					loader.start();
					this.pendingTableId = 0;
					this.state = 2;
				}						
				
				return true;
			}			
				
			fileHelper.close();
		}
		catch (Exception ex)
		{
			ex.getMessage();
		}
		
		this.table = null;				
		this.state = 1;
		return false;
	}	
	
	public final synchronized void requestLoad(int tableId)
	{
		// A request whose id equals the inherited target only starts a load from state 1; while
		// loading or loaded it is ignored.
		if (this.target == tableId)
		{		
			switch (this.state)
			{
				case 1:
					ApExcludeTableLoader loader = new ApExcludeTableLoader(this, tableId);
					loader.start();
					this.state = 2;
					break;

				case 2:
					break;

				case 3:
					break;
			}
		}
		else
		{
			switch (this.state)
			{
				case 1:
					ApExcludeTableLoader loader = new ApExcludeTableLoader(this, tableId);
					loader.start();
					this.state = 2;
					break;
					
				case 2:
					this.pendingTableId = tableId;
					break;
					
				case 3:
					ApExcludeTableLoader loader2 = new ApExcludeTableLoader(this, tableId);
					loader2.start();
					this.state = 2;
					break;
			}		
		}
	}		
}
