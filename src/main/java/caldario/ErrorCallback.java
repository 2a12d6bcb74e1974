package caldario;

/**
 * What a SOAP call is given to report its errors to.
 */
interface ErrorCallback
{
	/**
	 * JobStatus keeps the message and sets its status to Error.
	 */
	void onError(String message);
}
