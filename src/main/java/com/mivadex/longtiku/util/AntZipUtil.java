/*
 * The method opens the zip, copies each file entry through an 8 KB buffer into the target folder,
 * then checks for the expected file. Any exception ends the work and returns false, and the
 * finally block always closes the ZipFile.
 */
package com.mivadex.longtiku.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压. Each package holds its files at its root; they are written flat into the target folder.
 */
public class AntZipUtil {

	/**
	 * Unpacks every file of zipFile into outDir (by the last part of its name) and tells whether
	 * the expected file fileName (a leading "/" is allowed) is there afterwards.
	 */
	public boolean unZip(String zipFile, String outDir, String fileName) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buffer = new byte[8 * 1024];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.isDirectory()) {
					continue;
				}
				// Backslashes are turned into slashes first, so a name written with either
				// separator loses its folder part: "a\b\q.db" becomes "q.db". Two entries with the
				// same last part overwrite each other.
				String name = entry.getName().replace('\\', '/');
				name = name.substring(name.lastIndexOf('/') + 1);
				InputStream is = zip.getInputStream(entry);
				// outDir must already exist, because FileOutputStream does not create folders; a
				// missing folder throws, and the method returns false.
				OutputStream os = new FileOutputStream(new File(outDir, name));
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				os.close();
				is.close();
			}
			return new File(outDir, fileName).exists();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
