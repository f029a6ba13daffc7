/*
 * Static helpers for images, Base64 payloads and cache folders: reading, sampling and saving
 * bitmaps, writing decoded Base64 to files, sizing and clearing caches, and saving a web page's
 * image into the public Pictures folder. saveImage sends Base64 input straight through
 * decoderBase64ToImageFile. It downloads http input on a new thread, then posts imageSaved back to
 * the main looper. imageSaved judges success only by the saved file having a non-zero length.
 */
package com.android.fcsc.s;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import com.android.fcsc.s.activity.MainActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Locale;

/**
 * 图片、文件和缓存的工具方法
 */
public class DycyUtil {

	private static final String TAG = "DycyUtil";

	/**
	 * 应用私有的外部缓存目录，没有外部存储时用内部缓存目录
	 */
	public static String getSDCardPrivateCacheDir(Context context) {
		// getExternalCacheDir returns null when external storage is unavailable, so with this
		// fallback callers get a path in both cases.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 读取图片文件，文件不存在或无法解码时返回 null
	 */
	public static Bitmap loadBitmapFromSDCard(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Bitmap 转 Base64（JPEG，质量 100，不换行）；bitmap 为 null 时返回 null
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		return MainActivity.bitmapToBase64(bitmap);
	}

	/**
	 * 图片文件转 Base64；文件不存在时返回 null
	 */
	public static String bitmapToBase64(String filePath) {
		return bitmapToBase64(loadBitmapFromSDCard(filePath));
	}

	/**
	 * 按请求的宽高缩小采样解码图片文件
	 */
	public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		int inSampleSize = 1;
		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
			// The larger rounded ratio sets the step. For example, a 4000x3000 image with 200x200
			// requested gives max(round(15), round(20)) = 20, and the decoder may round that down
			// to a power of two.
			inSampleSize = Math.max(Math.round((float) options.outHeight / reqHeight),
					Math.round((float) options.outWidth / reqWidth));
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * 把 Bitmap 以 JPEG 保存到私有缓存目录下的 fileName；bitmap 为 null 或写入失败时返回 false
	 */
	public static boolean saveBitmapToSDCardPrivateCacheDir(Bitmap bitmap, String fileName, Context context) {
		if (bitmap == null) {
			return false;
		}
		try {
			// The name is resolved inside the private cache dir, and an existing file with that
			// name is overwritten.
			OutputStream out = new FileOutputStream(new File(getSDCardPrivateCacheDir(context), fileName));
			// The compress result is not checked, so true means only that no exception was thrown.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return true;
		} catch (Exception e) {
			LogUtil.e(TAG, "saveBitmapToSDCardPrivateCacheDir--->" + e);
			return false;
		}
	}

	/**
	 * 把 Base64 数据解码写入文件
	 */
	public static void decoderBase64File(String filePath, String base64) {
		try {
			// A bad Base64 string or an I/O error is only logged and the caller sees no error,
			// which is why imageSaved checks the file length afterwards.
			byte[] data = decodeBase64(base64);
			OutputStream out = new FileOutputStream(filePath);
			out.write(data);
			out.close();
		} catch (Exception e) {
			LogUtil.e(TAG, "decoderBase64File--->" + e);
		}
	}

	/**
	 * 把 Base64 图片（可带 data:image/...;base64, 前缀）解码到公共图片目录，返回该文件
	 */
	public static File decoderBase64ToImageFile(Context context, String base64) {
		// Only a data:image/png prefix selects .png; every other type, and raw Base64 without a
		// prefix, gets .jpg.
		File file = newPictureFile(base64.startsWith("data:image/png") ? ".png" : ".jpg");
		decoderBase64File(file.getAbsolutePath(), base64);
		return file;
	}

	/**
	 * 目录下所有文件的大小，如 "12.34KB"、"1.20MB"
	 */
	public static String getCacheSize(File dir) {
		long size = sizeOf(dir);
		// Sizes below 1 MiB are shown in KB, so 12636 bytes gives 12.34KB and 1258291 bytes gives
		// 1.20MB. Locale.US keeps the decimal point a dot.
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		}
		return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
	}

	/**
	 * 清除内部缓存目录的内容
	 */
	public static void cleanInternalCache(Context context) {
		// Only the children are removed; the cache directory itself stays.
		deleteContents(context.getCacheDir());
	}

	/**
	 * 保存网页的图片到相册（70003）：imgUrl（或 base64img）为 http 地址或 Base64 数据
	 */
	public static void saveImage(final Context context, JSONObject content) {
		// imgUrl wins when present, and base64img is used only as the fallback default. An empty
		// value fails the http check and is treated as Base64.
		final String img = content.optString("imgUrl", content.optString("base64img"));
		if (!img.startsWith("http")) {
			imageSaved(context, decoderBase64ToImageFile(context, img));
			return;
		}
		// Network reads are not allowed on the main thread, so the download runs on its own
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = newPictureFile(".jpg");
				try {
					InputStream in = new URL(img).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					LogUtil.e(TAG, "saveImage--->" + e);
				}
				// The file is passed on even when the download failed, and imageSaved decides
				// success by its length. The Toast is shown from the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						imageSaved(context, file);
					}
				});
			}
		}).start();
	}

	/** 通知媒体库扫描已保存的图片，并提示结果 */
	private static void imageSaved(Context context, File file) {
		if (file.length() > 0) {
			// The media-scan broadcast makes the new file visible to gallery apps.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			Toast.makeText(context, "图片已保存到相册", Toast.LENGTH_SHORT).show();
		} else {
			// An empty or missing file is removed so that no zero-byte image stays in Pictures.
			file.delete();
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** 公共图片目录下的新文件 */
	private static File newPictureFile(String suffix) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis() + suffix);
	}

	/** Base64 解码，去掉 data:...;base64, 前缀 */
	private static byte[] decodeBase64(String base64) {
		if (base64.startsWith("data:")) {
			// Everything up to and including the first comma is dropped, so
			// "data:image/png;base64,abc=" becomes "abc=".
			base64 = base64.substring(base64.indexOf(',') + 1);
		}
		return Base64.decode(base64, Base64.DEFAULT);
	}

	private static long sizeOf(File file) {
		// listFiles returns null for a plain file or an unreadable directory; that ends the
		// recursion and counts the entry's own length.
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children are emptied first because File.delete fails on a non-empty directory.
				deleteContents(child);
				child.delete();
			}
		}
	}
}
