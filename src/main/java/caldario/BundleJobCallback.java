package caldario;

/**
 * Receives a bundle job's outcome: "done", a JobStatus or a JobFailure.
 */
interface BundleJobCallback
{
	/**
	 * Implementations tell the outcome apart by the result's type.
	 */
	void report(LocationBundleJob job, Object result);
}
