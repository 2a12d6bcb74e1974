/*
 * Carries out a LocationBundleJob. With no requests it reports done at once; otherwise it checks
 * rootDir, sends every request through BundleParser, and for each found response makes sure
 * rootDir/Location_<location>/<name> is current. An empty marker file
 * .bundle_Rev_<revision>_Ver_<version> shows that a bundle is current. When the marker is missing,
 * the bundle directory is emptied, the bundle is downloaded and extracted, and the marker is
 * created. A failed download or extract reports ErrLoadBundle and ends the run without reporting
 * done.
 */
package caldario;

import java.io.File;
import java.io.IOException;

final class JobRunner implements Runnable {
	private LocationBundleJob job;

	JobRunner(LocationBundleJob sender) {
		this.job = sender;
	}

	@Override
	public final void run() {
		LocationBundleJob owner = this.job;
		if (owner.bundles.size() == 0) {
			owner.callback.report(owner, "done");
		} else {
			BundleParser parser = new BundleParser();
			if (!LocationBundleJob.isValidDir(owner.rootDir)) {
				JobStatus status = new JobStatus("Fatal error", "RootDir invalid");
				owner.callback.report(owner, status);
			} else {
				BundleRequest requests[] = new BundleRequest[owner.bundles.size()];
				owner.bundles.toArray(requests);
				JobStatus jobStatus = new JobStatus ("OK", "");
				BundleResponseList responses = parser.parse(requests, jobStatus);
				// A null result, or any status other than OK (ignoring case), is reported as
				// NoConnection.
				if ((responses == null) || (!jobStatus.status.equalsIgnoreCase ("OK"))) {
					jobStatus = new JobStatus ("NoConnection", "");
					owner.callback.report(owner, new JobFailure(jobStatus));
				} else {
					int mx = 0;
					if (responses.items != null) {
						mx = responses.items.size();
					}
					int i = 0;
					while (i < mx) {
						BundleResponse res = responses.items.get(i) == null ? null : (BundleResponse) responses.items.get(i);
						owner.progress = res.level;
						if (res.isFound()) {
							if (res.isFound()) {
								String strIndex = new Integer (res.location).toString();
								String locationName = "Location_" + strIndex;
								File locationDir = new File(owner.rootDir, locationName);
								if (!LocationBundleJob.isValidDir(locationDir)) {
									locationDir.mkdir();
								}
								String bundleName = res.name;
								File bundleDir = new File(locationDir, bundleName);
								if (!LocationBundleJob.isValidDir(bundleDir)) {
									bundleDir.mkdir();
								}
								// Example: location 3, revision 2 and version 7 give
								// Location_3/<name>/.bundle_Rev_2_Ver_7; a new revision or version
								// has no marker yet, so the bundle is fetched again.
								locationName = ".bundle_Rev_" + ((Integer) res.revision).toString() + "_Ver_" + ((Integer) res.version).toString();
								File bundleFile = new File(bundleDir, locationName);
								if (!bundleFile.exists()) {
									owner.deleteRecursive(bundleDir, false);
									BundleLoader loader = new BundleLoader(bundleDir, res.url);
									// The job receives download progress through onChange and
									// stores it as its progress value.
									loader.listener = owner;
									boolean success = loader.downloadZip() ? loader.extractZip() : false;
									if (!success) {
										JobStatus status = new JobStatus("ErrLoadBundle", "Load Bundle Failed" + bundleName);
										owner.callback.report(owner, status);
										return;
									} else {
										try {
											// The marker is created only after a successful load,
											// so an interrupted load is retried on the next run; a
											// failure here is reported, but the loop goes on.
											bundleFile.createNewFile();
										} catch (IOException jobStatus2) {
											JobStatus status = new JobStatus("ReadFile", bundleName);
											owner.callback.report(owner, status);
										}
									}
								}
							}
						}
						i += 1;
					}
					owner.callback.report(owner, "done");
				}
			}
		}
	}
}
