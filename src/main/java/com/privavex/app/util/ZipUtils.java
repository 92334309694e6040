/*
 * Lists, extracts and builds zip archives with java.util.zip streams. listZipEntries only turns
 * entry names into File objects without touching disk. unzip passes every entry name through
 * resolveEntry, which canonicalizes the path and throws for any that would land outside the target
 * directory. zipFolder walks a folder recursively through addToZip and names entries relative to
 * the folder's parent, so the folder name becomes the top-level entry.
 */
package com.privavex.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	public static List<File> listZipEntries(String zipFile, boolean listDir, boolean listFile) throws Exception {
		List<File> result = new ArrayList<>();
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		ZipEntry e = null;
		while ((e = zis.getNextEntry()) != null) {
			String name = e.getName();
			if (e.isDirectory()) {
				// Directory names end with a slash, which is cut off. The File is relative and
				// built from the entry name alone.
				name = name.substring(0, name.length() - 1);
				File dir = new File(name);
				if (listDir) {
					result.add(dir);
				} else {
					continue;
				}
			} else {
				File file = new File(name);
				if (listFile) {
					result.add(file);
				} else {
					continue;
				}
			}
		}
		zis.close();
		return result;
	}

	public static void unzipDefaultAssets(String[] args) {
		try {
			// Extracts a fixed archive into a fixed folder. args is ignored and failures are only
			// printed.
			unzip("C:\\Upload\\assets.zip", "C:\\Upload\\ARVideo");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void unzip(String zipFile, String descDir) throws Exception {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		ZipEntry e = null;
		int size;
		byte[] buached = new byte[1024];

		int totalRead = 0;
		File srcFolder = new File(descDir);
		if (!srcFolder.exists()) {
			srcFolder.mkdirs();
		}

		while ((e = zis.getNextEntry()) != null) {
			String name = e.getName();
			if (e.isDirectory()) {
				name = name.substring(0, name.length() - 1);
				File dir = resolveEntry(descDir, name);
				dir.mkdirs();
			} else {
				File file = resolveEntry(descDir, name);
				// Parent folders are created here because a file entry may come before its
				// directory entry, or with none at all.
				file.getParentFile().mkdirs();
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				int unzipSize = 0;
				// read returns -1 at the end of the current entry, not the archive, so this loop
				// copies exactly one entry.
				while ((size = zis.read(buached)) != -1) {
					fos.write(buached, 0, size);
					fos.flush();
					totalRead += size;
					unzipSize += size;
				}
				fos.close();
			}
		}
		zis.close();
	}

	private static File resolveEntry(String descDir, String name) throws IOException {
		// Canonical paths resolve .. segments. For example, entry ../x.txt under /data/out
		// resolves to /data/x.txt, which fails the check below and throws.
		String base = new File(descDir + File.separator).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		File file = new File(descDir + File.separator + name);
		String path = file.getCanonicalPath();
		// The prefix ends with a separator so a sibling such as /data/outside does not pass as
		// inside /data/out.
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target dir: " + name);
		}
		return file;
	}

	public static InputStream openZipEntry(String zipFile, String zipEntry) throws Exception {
		ZipFile zip = new ZipFile(zipFile);
		ZipEntry entry = zip.getEntry(zipEntry);
		// The ZipFile stays open for as long as the returned stream is in use.
		return zip.getInputStream(entry);
	}

	private static void addToZip(String path, String srcFile, ZipOutputStream zos) throws Exception {
		if (zos == null) {
			return;
		}
		// srcFile is the entry name relative to path. Directories recurse with each child
		// appended, and an empty directory is stored as its name plus a separator.
		File file = new File(path + srcFile);
		String[] files = null;
		if (file.isFile()) {
			ZipEntry zipEntry = new ZipEntry(srcFile);
			FileInputStream fis = new FileInputStream(file);
			zos.putNextEntry(zipEntry);
			int size = 0;
			byte[] buffer = new byte[1024 * 4];
			while ((size = fis.read(buffer)) != -1) {
				zos.write(buffer, 0, size);
			}
			fis.close();
			zos.closeEntry();
		} else {
			files = file.list();
			if (files.length <= 0) {
				zos.putNextEntry(new ZipEntry(srcFile + File.separator));
				zos.closeEntry();
			}
			for (int i = 0; i < files.length; i++) {
				addToZip(path, srcFile + File.separator + files[i], zos);
			}
		}
	}

	public static void zipFolder(String srcFolder, String destZipFile) throws Exception {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destZipFile));
		File file = new File(srcFolder);
		String fileName = file.getName();
		String basePath = file.getParent();
		// For example, /sdcard/work splits into path /sdcard/ and name work, so its file a.txt is
		// stored as work/a.txt.
		addToZip(basePath + File.separator, fileName, zos);
		zos.finish();
		zos.close();
	}
}
