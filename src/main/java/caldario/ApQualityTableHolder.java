/*
 * Keeps one ApQualityTable for a named model directory and loads it on ApQualityTableLoader
 * threads. The state goes from 1 (none or failed) to 2 (loading) to 3 (ready), and getTable
 * returns the table only in state 3. A different id requested during a load waits in
 * pendingTableId and starts after that load succeeds.
 */
package caldario;

import java.io.File;

final class ApQualityTableHolder extends NamedStateHolder
{
	private ApQualityTable table;
	private int pendingTableId = 0;	
	
	public ApQualityTableHolder(String target)
	{		
		super(target);
		this.table = null;
	}
	
	public final synchronized ApQualityTable getTable()
	{
		ApQualityTable result = null;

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
	 * Holds the lock for the whole file read on the loader thread, so callers of getTable block
	 * until it ends. A failure resets the holder to state 1 with no table and leaves any parked id
	 * unstarted.
	 */
	synchronized boolean load(int tableId)
	{	
		try
		{
			File modelDir = FileLocator.getInstance().getModelDir(tableId);
			File targetDir = new File(modelDir, this.name);
			BinaryFile fileHelper = new BinaryFile(new File(targetDir, "ApQuality1Table.dat"));
			if (fileHelper.isOpen)
			{	
				this.table = new ApQualityTable();
				this.table.load(fileHelper);
				fileHelper.close();
				this.state = 3;
				
				// A positive id means a request arrived during this load, so a new load replaces
				// the table just read.
				if (this.pendingTableId > 0)
				{
					ApQualityTableLoader loader = new ApQualityTableLoader(this, this.pendingTableId);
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
		// Repeats of the target id are ignored unless nothing is loaded yet.
		if (this.target == tableId)
		{		
			switch (this.state)
			{
				case 1:
					ApQualityTableLoader loader = new ApQualityTableLoader(this, tableId);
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
					ApQualityTableLoader loader = new ApQualityTableLoader(this, tableId);
					loader.start();
					this.state = 2;
					break;
					
				case 2:
					this.pendingTableId = tableId;
					break;
					
				case 3:
					ApQualityTableLoader loader2 = new ApQualityTableLoader(this, tableId);
					loader2.start();
					this.state = 2;
					break;
			}		
		}
	}

}
