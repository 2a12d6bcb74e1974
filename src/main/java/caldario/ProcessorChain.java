/*
 * Holds the position processors in order; its single stage is an ExcludedApFilter.
 */
package caldario;

final class ProcessorChain 
{
	PositionProcessor[] processors = new PositionProcessor[1];

	public ProcessorChain() 
	{
		processors[0] = new ExcludedApFilter();
	}
}
