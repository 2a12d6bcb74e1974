package caldario;

/**
 * Class to smooth pressure measurements and cancels out spikes.
 */

final class PressureSmoother 
{
	/**
	 * Ring buffer of the last five accepted values, in hundredths of the input unit.
	 */
	private long[] buffer;
	private long sum;
	private int index;	
	/**
	 * Number of valid slots, 0 to 5; the mean divides by this so a partly filled buffer still
	 * averages correctly.
	 */
	private int filled;
	private int spikes = 0;
	
	public PressureSmoother(PressureSensorListener caller)
	{	
		this.buffer = new long[5];  // maintain five element buffer
		this.reset();
	}
	
	void reset()
	{
		this.index = 0;
		this.filled = 0;
		this.sum = 0;
		this.spikes = 0;		
	}
	
	/**
	 * Returns the mean of the buffered measurements, or 0 if the buffer is empty
	 */
	double getSmoothedValue()
	{
		double result = 0.0;
		if (this.filled > 0)
		{			
			result = (double)this.sum / this.filled;
		}		
		
		return result;
	}
	
	/**
	 * Adds new pressure measurement to smoother
	 * If new value is far away from the last mean, drop measurement and increase spikes
	 * If too many spikes occur, reset smoother
	 */
	void addMeasurement(long value)
	{
		// Until the buffer is full every value is accepted, so no spike check runs on the first
		// five readings.
		if (this.filled < buffer.length) 
		{
			this.sum = this.sum + value;
			this.buffer[index] = value;
			this.index = this.index + 1; 
			this.filled = this.filled + 1;
			this.index = this.index % buffer.length;
		}
		else 
		{
			// if average differs by 1 mbar from last value, mark as spike
			if (Math.abs(this.sum / (double)buffer.length - value) > 100.0) 
			{ 
				// count the spike
				this.spikes++;
				
				// if too many spikes occur, reset smoother
				if (this.spikes > 3)
					reset();
			}
			else
			{
				// no spike occurred, so reduce spike counter
				this.spikes--;
				if (this.spikes < 0) 
				{
					this.spikes = 0;
				}
				
				// calculate smoothed value
				this.sum = this.sum - this.buffer[this.index];				
				this.sum = this.sum + value;
				this.buffer[index] = value;
				this.index++;
				this.index %= this.buffer.length;
			}
		}
	}
}
