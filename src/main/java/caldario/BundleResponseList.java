/*
 * Wraps the list of BundleResponse items that JobRunner walks in order.
 */
package caldario;

import java.util.ArrayList;

final class BundleResponseList {
	
    public BundleResponseList() {
		this.items = new ArrayList();
	}
    
	ArrayList items;
}
