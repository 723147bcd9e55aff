/*
 * Wraps java.io work for the app: searching directory trees for a file name; copying, moving,
 * creating and deleting files and folders; and showing a file-picker dialog. The search helpers
 * share one depth-first walk that returns the first match or an empty string. The picker stores
 * its latest dialog in a static field, which getDialog returns.
 */
package com.dalbetix.myclothes.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.dalbetix.myclothes.R;
import com.dalbetix.myclothes.ui.view.FileList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtil {

	/**
	 * Set on the UI thread each time a picker is built. It is null until the first picker, and it
	 * keeps holding the dialog after dismissal.
	 */
	private static Dialog currentDialog;

	/**
	 * The walk is depth-first, so a subdirectory is searched fully before later siblings and the
	 * first hit in listing order wins. Only files are matched by name. A path that cannot be
	 * listed falls through to the empty result.
	 */
	private static String findFileInDir(String defaultPath, String fileName) {
		File[] sourceLocation = new File(defaultPath).listFiles();

		if (sourceLocation != null) {

			for (File child : sourceLocation) {

				if (child.isDirectory()) {

					String result = findFileInDir(child.getPath(), fileName);

					if (result.length() > 0) {
						DeBugUtil.log("findPathTest", "isDirectory... defaultPath: " + defaultPath);
						return result;
					}

				} else if (child.getName().equals(fileName)) {
					DeBugUtil.log("findPathTest", "file... defaultPath: " + defaultPath);
					return child.getPath();
				}
			}
		}

		return "";
	}

	/**
	 * context must be an Activity, because it is cast for runOnUiThread and the inflater; the
	 * dialog is built on the UI thread even when this is called from a worker.
	 */
	public static void createFilePickerDialog(final Context context, final String path, final FileList.OnFileSelectedListener listener) {

		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				final View view = ((Activity)context).getLayoutInflater().inflate(R.layout.fileview, null);

				final FileList list = ((FileList)view.findViewById(R.id.filelistview));
				view.findViewById(R.id.pathupbutton).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						list.setPath(list.delteLastFolder(list.getPath()));

					}
				});
				list.setOnPathChangedListener(new FileList.OnPathChangedListener() {

					@Override
					public void onChanged(String path) {

						TextView textView = ((TextView)view.findViewById(R.id.filepathtextview));
						textView.setText(path);
					}
				});
				list.setPath(path);
				list.setOnFileSelected(listener);
				list.setFocusable(true);
				list.setFocusableInTouchMode(true);

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setView(view);
				builder.setCancelable(true);
				builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				currentDialog = builder.create();
				currentDialog.show();
				// Full-screen sizing is applied after show, since the dialog's window layout is
				// set when it is shown.
				currentDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

				currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});

			}
		});
	}

	/**
	 * Copies in 1 KB chunks and overwrites the target. Errors are printed and not rethrown.
	 */
	public static void fileCopy(String inFileName, String outFileName) {
		try (FileInputStream fis = new FileInputStream(inFileName); FileOutputStream fos = new FileOutputStream(outFileName)) {

			int data = 0;
			byte[]buffer = new byte[1024];
			while ((data = fis.read(buffer, 0, 1024)) != -1) {
				fos.write(buffer, 0, data);
			}

			fos.close();
			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void fileDelete(String str) {

		File file = new File(str);
		// File.delete leaves a missing path or a non-empty directory as it is, without an error.
		file.delete();
	}

	public static Boolean fileExist(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * createNewFile leaves an existing file untouched and needs the parent directory to exist
	 * already.
	 */
	public static void fileMake(String path) {
		File file = new File(path);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Transfers through channels, then deletes the source only if no IOException occurred; a
	 * failed move leaves the source in place.
	 */
	public static void fileMove(String strFrom, String strTo) {
		try (FileInputStream fis = new FileInputStream(strFrom); FileOutputStream fos = new FileOutputStream(strTo)) {

			// 읽기 쓰기 채널 생성
			FileChannel inc = fis.getChannel();
			FileChannel outc = fos.getChannel();

			// 채널을 이용해 파일 전송
			inc.transferTo(0, inc.size(), outc);

			outc.close();
			inc.close();
			fis.close();
			fos.close();

			// 기존 파일 삭제
			fileDelete(strFrom);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Searches only inside the direct subdirectories of defaultPath and collects at most one path
	 * from each; files lying directly in defaultPath are not checked.
	 */
	public static ArrayList<String> findFilePath(String defaultPath, String fileName) {

		ArrayList<String> resultList = new ArrayList<String>();

		File[] sourceLocation = new File(defaultPath).listFiles();

		if (sourceLocation != null) {

			for (File child : sourceLocation) {

				if (child.isDirectory()) {

					String result = findFileInDir(child.getPath(), fileName);

					if (result.length() > 0) {
						resultList.add(result);
					}

				}
			}
		}

		return resultList;
	}

	/**
	 * The part after the last slash is searched under external storage only when the given path is
	 * missing. For example, a stale /sdcard/old/MyClothes.zip becomes a search for MyClothes.zip.
	 * The result is empty if nothing is found.
	 */
	public static String findZipPath(String zipPath) {

		String zipFileName = zipPath.substring(zipPath.lastIndexOf("/") + 1, zipPath.length());

		if (!fileExist(zipPath)) {
			zipPath = findFileInDir(Environment.getExternalStorageDirectory().getPath(), zipFileName);
		}

		DeBugUtil.log("findZipPath",
				"zip path : " + zipPath + " create date: " + new SimpleDateFormat("yyyy-MM-dd / HH:mm:ss").format(new File(zipPath).lastModified()));

		return zipPath;
	}

	/**
	 * Children are deleted before their directory, because File.delete removes only empty
	 * directories.
	 */
	public static void folderDelete(String str) {

		File file = new File(str);

		if (file.exists()) {

			if (file.isDirectory()) {

				File[]childFileList = file.listFiles();

				for (File childFile : childFileList) {
					folderDelete(childFile.getPath());
				}

				file.delete();
			} else {
				file.delete();
			}
		}
	}

	public static void folderMake(String str) {

		File file = new File(str);
		if (!file.exists()) {
			// mkdirs also creates any missing parents.
			file.mkdirs();
		}
	}

	public static Dialog getDialog() {
		return currentDialog;
	}

	/**
	 * Returns null when the path does not exist.
	 */
	public static List<File> getDirFileList(String path) {

		File f = new File(path);

		if (f.exists()) {

			return Arrays.asList(f.listFiles());
		}

		return null;
	}
}
