package caldario;

/**
 * Reports a bundle job that could not reach the catalogue.
 */
final class JobFailure
{
	/**
	 * This carries the job's status, whose message is the last error reported.
	 */
	final JobStatus status;

	JobFailure(JobStatus status)
	{
		this.status = status;
	}
}
