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
				ApInfo apInfos[] = new ApInfo[owner.bundles.size()];
				owner.bundles.toArray(apInfos);
				JobStatus jobStatus = new JobStatus ("OK", "");
				ScanListHolder scanList = parser.parse(apInfos, jobStatus);
				if ((scanList == null) || (!jobStatus.status.equalsIgnoreCase ("OK"))) {
					jobStatus = new JobStatus ("NoConnection", "");
					owner.callback.report(owner, new JobFailure(jobStatus));
				} else {
					int mx = 0;
					if (scanList.items != null) {
						mx = scanList.items.size();
					}
					int i = 0;
					while (i < mx) {
						ScanResponse res = scanList.items.get(i) == null ? null : (ScanResponse) scanList.items.get(i);
						owner.progress = res.level;
						if (res.isFound()) {
							if (res.isFound()) {
								String strIndex = new Integer (res.rssi).toString();
								String locationName = "Location_" + strIndex;
								File file_location = new File(owner.rootDir, locationName);
								if (!LocationBundleJob.isValidDir(file_location)) {
									file_location.mkdir();
								}
								String bssId = res.ssid;
								File bssid = new File(file_location, bssId);
								if (!LocationBundleJob.isValidDir(bssid)) {
									bssid.mkdir();
								}
								locationName = ".bundle_Rev_" + ((Integer) res.channel).toString() + "_Ver_" + ((Integer) res.frequency).toString();
								File bundleFile = new File(bssid, locationName);
								if (!bundleFile.exists()) {
									owner.deleteRecursive(bssid, false);
									BundleLoader loader = new BundleLoader(bssid, res.bssid);
									loader.listener = owner;
									boolean success = loader.downloadZip() ? loader.extractZip() : false;
									if (!success) {
										JobStatus status = new JobStatus("ErrLoadBundle", "Load Bundle Failed" + bssId);
										owner.callback.report(owner, status);
										return;
									} else {
										try {
											bundleFile.createNewFile();
										} catch (IOException jobStatus2) {
											JobStatus status = new JobStatus("ReadFile", bssId);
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
