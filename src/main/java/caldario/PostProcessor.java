package caldario;

import java.util.ArrayList;

/**
 * Base class for a step that takes a candidate list and returns a new or changed list. The id is
 * ignored.
 */
abstract class PostProcessor {
	/**
	 * Konstruktor
	 * @param str Id
	 */
	public PostProcessor(String str) {
		// dummy
	}

	public abstract ArrayList process(ArrayList candidates);
}
