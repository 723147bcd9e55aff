/*
 * Converts clothes images between Bitmap and PNG bytes, decodes downscaled bitmaps from files,
 * measures the screen, and loads or saves whole clothes lists on background threads. Saving turns
 * each ClothesItem into a ClothesItemData holding PNG bytes and writes the list with Java
 * serialization to an app-private file; loading reads it back and rebuilds the bitmaps. Both
 * report to listeners on their worker thread, and the two mini files also drive ClothesManager's
 * save and loaded flags.
 */
package com.dalbetix.myclothes.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.dalbetix.myclothes.Constants;
import com.dalbetix.myclothes.manager.ClothesManager;
import com.dalbetix.myclothes.manager.FolderManager;
import com.dalbetix.myclothes.model.ClothesItem;
import com.dalbetix.myclothes.model.ClothesItemData;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class BitmapUtil {

	/**
	 * These name files in the app's private files directory; only the two mini names change
	 * ClothesManager flags in loadClothes and saveClothes.
	 */
	public static final String CLOTHES_MINI_FILENAME = "miniClothes.dat";
	public static final String CLOTHES_FILENAME = "clothes.dat";
	public static final String CLOTHES_MINISET_FILENAME = "miniClothesSet.dat";
	public static final String CLOTHES_SET_FILENAME = "clothesSet.dat";

	public static interface OnSaveBitmapFinishListener {
		public void onFinish(String path);
	}

	/**
	 * Called on the loader's worker thread, so any UI work inside it must be posted to the main
	 * thread.
	 */
	public static interface OnLoadFinishListener {
		public void onFinish(ArrayList<ClothesItem> clothesList);
	}

	/**
	 * PNG is lossless, so the quality value of 100 does not change the output; the whole encoded
	 * image is held in memory.
	 */
	public static byte[] bitmapToByteArray(Bitmap bitmap) {

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	/**
	 * Returns null when the bytes are not a decodable image.
	 */
	public static Bitmap byteArrayToBitmap(byte[] array) {

		return BitmapFactory.decodeByteArray(array, 0, array.length);
	}

	/**
	 * Divides by the shorter side. For example, a 3000x2000 image with a 360x640 request has width
	 * above height, so the result is round(2000/640) = round(3.125) = 3. An image within both
	 * limits keeps 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float)height / (float)reqHeight);
			} else {
				inSampleSize = Math.round((float)width / (float)reqWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * The first pass reads only the bounds, so no pixels are allocated; the second decodes with
	 * the sample size. The target is a third of the screen, so a 1080x1920 screen asks for
	 * 360x640. Returns null if the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromPath(Context context, String path) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		int reqWidth = getScreenWidth(context) / 3 ;
		int reqHeight = getScreenHeight(context) / 3;
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for an entry it cannot parse.
	 */
	public static int getRandomColor() {

		Random r = new Random();

		// COLOR_LIST needs at least one entry, since nextInt throws for a bound of zero or less.
		int max = Constants.COLOR_LIST.length;

		int random = r.nextInt(max);

		int color = Color.parseColor(Constants.COLOR_LIST[random]);

		Paint mPaint = new Paint();
		mPaint.setColor(color);

		return mPaint.getColor();
	}

	/**
	 * API 13 and later read the size through Display.getSize, and older versions use getHeight.
	 * The pixel value follows the current orientation.
	 */
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			height = size.y;
		} else {
			height = display.getHeight();
		}
		return height;
	}

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth();
		}
		return width;
	}

	/**
	 * Deserializes on a new thread. Any failure, including a missing file or a class mismatch, is
	 * printed and replaced by an empty list. When context is null, nothing runs and the listener
	 * is not called.
	 */
	public static void loadClothes(final Context context, final String fileName, final OnLoadFinishListener listener) {

		new Thread(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {

				if (context != null) {

					ArrayList<ClothesItemData> clothesItemDataList = null;

					try (FileInputStream fileIn = context.openFileInput(fileName)) {

						ObjectInput objectIn = new ObjectInputStream(fileIn);
						clothesItemDataList = (ArrayList<ClothesItemData>)objectIn.readObject();
						fileIn.close();
						objectIn.close();

					} catch (Exception e) {
						e.printStackTrace();
						clothesItemDataList = new ArrayList<ClothesItemData>();
					}

					ArrayList<ClothesItem> clothesList = new ArrayList<ClothesItem>();

					for (ClothesItemData itemData : clothesItemDataList) {

						// Each entry's PNG bytes are decoded back to a Bitmap, and the other
						// fields are passed in the same order that saveClothes reads them.
						clothesList.add(new ClothesItem(BitmapUtil.byteArrayToBitmap(itemData.getClothesByte()), itemData.getClothesPath(), itemData
								.getFolderName(), itemData.getType(), itemData.isFavorite()));
					}

					DeBugUtil.log(getClass().getSimpleName(), "================ " + fileName + " 로딩완료==============");

					if (listener != null) {
						listener.onFinish(clothesList);
					}

					// The loaded flag is set only after the listener returns, so code that sees
					// the flag also sees the listener's work done.
					if (fileName.equals(BitmapUtil.CLOTHES_MINI_FILENAME)) {
						ClothesManager.getInstance().setMiniClothesLoaded(true);
					} else if (fileName.equals(BitmapUtil.CLOTHES_MINISET_FILENAME)) {
						ClothesManager.getInstance().setMiniClothesSetLoaded(true);
					}
				}
			}
		}).start();

	}

	/**
	 * Clears the matching ClothesManager save flag on the calling thread before the background
	 * write starts. Nothing is written when context or the list is null.
	 */
	public static void saveClothes(final Context context, final ArrayList<ClothesItem> clothesList, final String fileName,
			final FolderManager.OnLoadFinishItem listener) {

		if (fileName.equals(BitmapUtil.CLOTHES_MINI_FILENAME)) {
			ClothesManager.getInstance().setMiniClothesSave(false);
		} else if (fileName.equals(BitmapUtil.CLOTHES_MINISET_FILENAME)) {
			ClothesManager.getInstance().setMiniClothesSetSave(false);
		}

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (context != null && clothesList != null) {
					DeBugUtil.log(getClass().getSimpleName(), "================ 이미지 저장시작==============");
					try {
						ArrayList<ClothesItemData> clothesItemDataList = new ArrayList<ClothesItemData>();

						for (ClothesItem clothesItem : clothesList) {

							// Every bitmap is re-encoded here, so the whole list sits in memory as
							// bytes before the file is opened.
							clothesItemDataList.add(new ClothesItemData(BitmapUtil.bitmapToByteArray(clothesItem.getClothes()), clothesItem
									.getClothesPath(), clothesItem.getFolderName(), clothesItem.getType(), clothesItem.isFavorite()));
						}

						// MODE_PRIVATE replaces any earlier file with this name.
						try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
							ObjectOutputStream objectOut = new ObjectOutputStream(fos);
							objectOut.writeObject(clothesItemDataList);
							fos.getFD().sync();
							fos.close();
							objectOut.close();
						}

						DeBugUtil.log(getClass().getSimpleName(), "================ 이미지 저장완료==============");

						if (listener != null) {
							// The listener gets null, and only after the write succeeds; after an
							// IOException it is not called.
							listener.onFinish(null);
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
