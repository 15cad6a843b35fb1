/*
 * Extracts a zip file into a directory, writing only entries whose resulting path contains "jpg"
 * and creating parent directories as needed. Each entry path is resolved canonically and skipped
 * unless it lies inside the output directory. A failure on one entry is printed and extraction
 * moves on, so true means the archive was read to its end, not that every entry was written.
 */
package com.ny33333.longjiang.shijian.common;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Myzip {
	/**
	 * @return false when the archive could not be opened or read
	 */
	public static boolean unZip(String zipFileString, String outPathString) {
		try (FileInputStream fis = new FileInputStream(zipFileString);
				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {
			final int BUFFER = 4096;
			String basePath = new File(outPathString).getCanonicalPath();
			ZipEntry zipentry;
			while ((zipentry = zis.getNextEntry()) != null) {
				try {
					Log.i("Unzip: ", "=" + zipentry);
					byte data[] = new byte[BUFFER];

					String strEntry = zipentry.getName();
					// The entry name is appended as is, so the output path must end with a
					// separator: "/sdcard/out" with "a.jpg" gives "/sdcard/outa.jpg", which lies
					// outside "/sdcard/out/" and is skipped.
					File entryFile = new File(outPathString + strEntry);
					String entryPath = entryFile.getCanonicalPath();
					if (!entryPath.equals(basePath)
							&& !entryPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
						continue;
					}
					File entryDir = new File(entryFile.getParent());

					if (!entryDir.exists()) {
						entryDir.mkdirs();
					}
					if (entryFile.toString().indexOf("jpg") > -1) {
						try (FileOutputStream fos = new FileOutputStream(entryFile);
								BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER)) {
							int count;
							// Reading stops at the end of the current entry, so each file receives
							// only its own bytes.
							while ((count = zis.read(data, 0, BUFFER)) != -1) {
								dest.write(data, 0, count);
							}
							dest.flush();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
