/*
 * Downloads a bundle archive from a URL into temp.zip inside a target directory, then unpacks it
 * there. downloadZip must run before extractZip, which reads temp.zip and deletes it afterwards;
 * JobRunner chains them in that order. A top-level entry named Container.dat is split further by
 * loadContainer into files of its own and then removed. Entries whose canonical path lands outside
 * the directory are not written. Progress goes through onChange and onChangeRange to the optional
 * listener field.
 */
package caldario;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class BundleLoader implements IntListener {
	public BundleLoader(File dir, String url) {
		this.dir = dir;
		this.url = url;
	}

	/**
	 * Container layout as read here is an ignored int, an entry count, then that many entries in
	 * writeEntry's format. A false result for one entry does not stop the loop, but any exception
	 * makes the whole call return false.
	 */
	private boolean loadContainer (String zipFileName) {		
		try {
			File containerFile = new File(this.dir, zipFileName);
			FileInputStream fis = null;
			DataInputStream dis = null;
			BinaryFile file;
			fis = new FileInputStream(containerFile);
			dis = new DataInputStream(fis);
			file = new BinaryFile(dis);
			int iDummy = file.readInt();
			int entryCount = file.readInt();
			int i = 0;
			while (i < entryCount) {
				onChangeRange(i, entryCount);
				boolean success = this.writeEntry(file);
				i++;
			}
			fis.close();
			dis.close();
			file.close();
			containerFile.delete();
			return true;
		} catch (Exception ex2) {
			return false;
		}
	}

	/**
	 * Reads one entry as an int flag, the name, a byte length, then the bytes; an empty name
	 * yields false. The bytes are read even when the target lies outside dir, so the stream is
	 * positioned at the next entry.
	 */
	private boolean writeEntry(BinaryFile file) {
		int length;
		try {
			int iFlag = file.readInt();
			String entryName = file.readString();
			if (entryName.length() > 0) {
				String s[] = entryName.split("/");
				List textlist = new ArrayList();
				int i = 0;
				while (i < s.length - 1) {
					textlist.add(s[i]);
					i += 1;
				}
				length = file.readInt();
				File entryFile = new File(this.dir, entryName);
				boolean inside = this.isInsideDir(entryFile);
				if (inside) {
					entryFile.getParentFile().mkdirs();
				}
				FileOutputStream fos = inside ? new FileOutputStream(entryFile) : null;
				byte data[] = new byte[1024];
				// Copies in 1024-byte blocks and then one short block; for example, a length of
				// 2500 reads 1024, then 1024, then 452 bytes into a fresh array.
				while (length > 0) {
					if (length > 1024) {
						file.readBytes(data);
						if (fos != null) {
							fos.write(data);
						}
						length -= 1024;
					} else {
						data = new byte[length];
						file.readBytes(data);
						if (fos != null) {
							fos.write(data);
						}
						length = 0;
					}
				}
				if (fos != null) {
					fos.flush();
					fos.close();
				}
				return inside;
			}
			return false;
		} catch (Exception ex2) {
			return false;
		}
	}

	IntListener listener;
	private File dir;
	private String url;

	/**
	 * Appending the separator stops a sibling that shares the prefix from matching: with base
	 * /d/b, the path /d/bc/x fails while /d/b/x passes.
	 */
	private boolean isInsideDir(File f) throws IOException {
		String base = this.dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return f.getCanonicalPath().startsWith(base);
	}

	@Override
	public final void onChange(int percent) {
		if (this.listener != null) {
			this.listener.onChange(percent);
		}
	}

	@Override
	public final void onChangeRange(int index, int count) {
		if (this.listener != null) {
			this.listener.onChangeRange(index, count);
		}
	}

	/**
	 * Writes each file entry of temp.zip under dir, with spaces in its name turned into
	 * underscores, and skips names that resolve outside dir. An IOException on one entry drops
	 * only that entry; a failure to open the archive returns false.
	 */
	boolean extractZip() {
		this.onChangeRange(0, 0);
		String zipName;
		byte data[] = new byte[512];
		try {
			File file = new File(this.dir, "temp.zip");
			FileInputStream fis = new FileInputStream(file);
			ZipInputStream zin = new ZipInputStream(fis);
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {				
				try {
					zipName = ze.getName();
					if (!ze.isDirectory()) {
						zipName = zipName.replace(' ', '_');
						File newFile = new File(this.dir, zipName);
						if (!this.isInsideDir(newFile)) {
							continue;
						}
						newFile.getParentFile().mkdirs();
						newFile.createNewFile();
						FileOutputStream fout = new FileOutputStream(newFile);
						while (true) {
							int l = zin.read(data);
							if (l <= 0) {
								break;
							}
							fout.write(data, 0, l);
						}
						fout.close();
					}
					// The check runs after the underscore replacement and against the full entry
					// path, so only a top-level Container.dat is unpacked.
					if (zipName.equals("Container.dat")) {
						boolean success = this.loadContainer(zipName);
					}
				} catch (IOException e) {
					e.getMessage();
				}
			}
			zin.close();
			file.delete();
			return true;
		} catch (FileNotFoundException e) {
			e.getMessage();
			return false;
		} catch (IOException e) {
			e.getMessage();
			return false;
		}
	}

	/**
	 * Replaces any existing temp.zip with the stream read from url, 512 bytes at a time; any
	 * exception returns false.
	 */
	boolean downloadZip() {
		try {
			URL u = new URL(this.url);
			InputStream is = u.openStream();
			File outputFile = new File(this.dir, "temp.zip");
			if (outputFile.exists()) {
				outputFile.delete();
			}

			outputFile.createNewFile();
			FileOutputStream outs = new FileOutputStream(outputFile);
			byte[] buffer = new byte[512];
			int totalBytesRead = 0;
			boolean bMore = true;
			while (bMore) {
				// Passes the running byte count, not a percentage, to onChange.
				this.onChange(totalBytesRead);
				// Daten lesen
				for (int i = 0; i < buffer.length; i++)
					buffer[i] = 0;
				int bytesRead = 0;
				try {
					bytesRead = is.read(buffer);
				} catch (Exception ex) {
					throw ex;
				}
				if (bytesRead >= 0) {
					bMore = true;
				} else {
					bMore = false;
				}
				totalBytesRead += bytesRead;	
				// Daten verarbeiten
				if (bytesRead > 0) {
					if (bytesRead < buffer.length) {
						outs.write(buffer, 0, bytesRead);
					} else {
						outs.write(buffer);
					}
				}
			}
			is.close();
			outs.flush();
			outs.close();
			return true;
		} catch (Exception ex1) {
			ex1.getMessage();
			return false;
		}
	}
}
