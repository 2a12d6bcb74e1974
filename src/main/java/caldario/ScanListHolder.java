package caldario;

import java.util.ArrayList;

final class ScanListHolder {
	
    public ScanListHolder() {
		this.items = new ArrayList();
	}
    
	ArrayList items;
}
