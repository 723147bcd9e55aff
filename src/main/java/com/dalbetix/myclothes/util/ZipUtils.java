/*
 * Packs a directory tree into a zip file and unpacks a zip into a directory. createZipFile passes
 * each top-level child of a folder to the recursive addToZip, which names directory entries
 * relative to ZIP_FROM_PATH. extractZipFiles writes entries back out under a target folder, and
 * clearExportFolder leaves the export folder empty.
 */
package com.dalbetix.myclothes.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	/**
	 * Directory entry names are made relative by removing this prefix from absolute paths;
	 * ZIP_TO_PATH is the export folder.
	 */
	public static final String ZIP_FROM_PATH = "/data/data/com.dalbetix.myclothes/";
	public static final String ZIP_TO_PATH = "/sdcard/Android/data/com.dalbetix.myclothes/";
	public static final String ZIP_FILE_NAME = "MyClothes.zip";

	/**
	 * A file becomes one entry named path plus its name. A directory's entry name is rebuilt from
	 * its absolute path, ignoring path, and then becomes the prefix for its children. For
	 * /data/data/com.dalbetix.myclothes/files/a the steps give files/a and then files/, so the
	 * entry is files/a/ and a child b.dat is stored as files/a/b.dat.
	 */
	private static void addToZip(String path, File srcFile, ZipOutputStream zip) throws FileNotFoundException, IOException {

		BufferedInputStream bis = null;

		byte[]buffer = new byte[2048];
		int length;

		if (srcFile.isFile()) {

			ZipEntry zipentry = new ZipEntry(path + srcFile.getName());
			zip.putNextEntry(zipentry);
			bis = new BufferedInputStream(new FileInputStream(srcFile));

			try {
				while ((length = bis.read(buffer, 0, 2048)) != -1) {
					zip.write(buffer, 0, length);
				}
			} finally {
				bis.close();
			}

			zip.flush();
			zip.closeEntry();

		} else if (srcFile.isDirectory()) {

			String temp = srcFile.getPath().replace(ZIP_FROM_PATH, "");
			temp = temp.substring(0, temp.length() - srcFile.getName().length());

			ZipEntry zipentry = new ZipEntry(temp + srcFile.getName() + "/");
			zip.putNextEntry(zipentry);

			String[] children = srcFile.list();
			if (children != null) {
				for (String file : children) {
					addToZip(zipentry.getName(), new File(srcFile.getPath() + "/" + file), zip);
				}
			}
		}
	}

	public static void clearExportFolder() {

		FileUtil.folderDelete(ZIP_TO_PATH);
		// Deleting and then recreating the folder leaves it present and empty.
		FileUtil.folderMake(ZIP_TO_PATH);
	}

	/**
	 * Returns without writing when the source folder is not both readable and writable. IO errors
	 * are logged and not rethrown. The zip is written at toFile/zipFileName.
	 */
	public static void createZipFile(String path, String toFile, String zipFileName) {

		File f = new File(path);
		String[] files = f.list();

		if (!f.canRead() || !f.canWrite()) {
			return;
		}

		int len = files.length;

		// The trailing slash lets path plus a child name form a valid child path.
		if (path.charAt(path.length() - 1) != '/') {
			path += "/";
		}

		try (ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(toFile + "/" + zipFileName), 2048))) {

			for (int i = 0; i < len; i++) {

				File child = new File(path + files[i]);

				addToZip("", child, zip);
			}

			zip.close();

		} catch (FileNotFoundException e) {
			Log.e("File not found", e.getMessage());
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
		}
	}

	/**
	 * Returns true only when every entry was read without an IOException, and skipped entries
	 * still count as success. A missing trailing slash is added to to_path so that the joined
	 * names and the prefix check both work.
	 */
	public static boolean extractZipFiles(String zipFilePath, String to_path) {

		int length = 0;
		byte[]buffer = new byte[2048];
		boolean result = false;

		ZipInputStream zipStream = null;
		ZipEntry zipEntry = null;
		FileOutputStream fos = null;
		File file = null;
		File parentDirectory = null;

		if (to_path.charAt(to_path.length() - 1) != '/') {
			to_path += "/";
		}

		parentDirectory = new File(to_path);

		if (!parentDirectory.exists()) {
			parentDirectory.mkdirs();
		}

		try {
			zipStream = new ZipInputStream(new FileInputStream(zipFilePath));
			while ((zipEntry = zipStream.getNextEntry()) != null) {

				String filename = zipEntry.getName();

				file = new File(to_path + filename);

				// skip entries that would end up outside the target directory
				if (!file.getCanonicalPath().startsWith(parentDirectory.getCanonicalPath() + File.separator)) {
					continue;
				}

				if (zipEntry.isDirectory()) {

					if (!file.exists()) {
						file.mkdirs();
					}
					continue;
				}

				if (!file.exists())
					file.createNewFile();

				fos = new FileOutputStream(file);
				while ((length = zipStream.read(buffer, 0, 2048)) != -1) {
					fos.write(buffer, 0, length);
				}
				fos.close();
				zipStream.closeEntry();
			}

			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (zipStream != null) {
				try {
					zipStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
