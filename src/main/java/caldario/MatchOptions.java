/*
 * ScanMatcher.match takes this object but reads nothing from it.
 */
package caldario;

final class MatchOptions {
	
    public MatchOptions() {
	}
}
