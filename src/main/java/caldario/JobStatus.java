package caldario;

/**
 * A bundle job's status, "OK" while all goes well, and its message.
 */
final class JobStatus implements ErrorCallback
{
	String status;
	String message;

	JobStatus(String status, String message)
	{
		this.status = status;
		this.message = message;
	}

	/**
	 * Each error overwrites the status and message, so only the last one is kept.
	 */
	public void onError(String message)
	{
		this.status = "Error";
		this.message = message;
	}
}
