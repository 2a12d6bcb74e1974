/*
 * Holds the state a JobRunner works on: the root directory, the bundle requests, the callback and
 * a progress value that download progress overwrites. The runner is built in the constructor
 * around this job.
 */
package caldario;

import java.io.File;
import java.util.ArrayList;

final class LocationBundleJob implements IntListener {

	File rootDir;
	Runnable runner;
	final BundleJobCallback callback;
	int progress = 0;
	ArrayList bundles;

	public LocationBundleJob(BundleJobCallback callback, File rootDir) {
		this.runner = new JobRunner(this);
		this.callback = callback;
		this.rootDir = rootDir;
		this.bundles = new ArrayList();
	}

	static boolean isValidDir(File dir) {
		if (dir != null) {
			if (dir.exists()) {
				if (dir.isDirectory()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public final void onChange(int percent) {
		int p = percent;
		if (p != this.progress) {
			this.progress = p;
		}		
	}

	@Override
	public final void onChangeRange(int index, int count) {
		
	}
	
	/**
	 * Works depth first; subdirectories are always removed, while deleteRoot decides whether dir
	 * itself goes, so JobRunner can empty a bundle directory and keep it.
	 */
	void deleteRecursive(File dir, boolean deleteRoot) {
		String children[] = dir.list();
		int i = 0;
		while (i < children.length) {
			File f = new File(dir, children[i]);
			if (f.isDirectory()) {
				this.deleteRecursive(f, true);
			} else {
				f.delete();
			}
			i += 1;
		}
		if (deleteRoot) {
			dir.delete();
		}
	}
}
