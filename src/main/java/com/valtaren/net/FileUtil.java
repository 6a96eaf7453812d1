/*
 * Static helpers for external-storage checks, file creation and deletion, size measurement and
 * formatting, and reading streams, files or content URIs fully into memory. Each reader copies
 * through a fixed buffer into a ByteArrayOutputStream until read returns -1. Each reports a
 * failure as an empty string or null instead of throwing; only getByteArrayUri declares a checked
 * exception.
 */
package com.valtaren.net;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtil {

	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Closes the caller's stream in every case and returns an empty string on any failure; the
	 * bytes decode with the platform default charset.
	 */
	public static String loadFromInputStream(InputStream is) {
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = -1;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return new String(out.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Creates any missing parent directories first, then an empty file. The File is returned
	 * whether or not creation succeeded.
	 */
	public static File createFile(String folderPath) {
		File target = new File(folderPath);
		if (!target.exists()) {
			File parent = target.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			try {
				target.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return target;
	}

	/**
	 * Does nothing unless external storage is mounted.
	 */
	public static void MakeDir(String dir) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
			File sfFolder = new File(dir);
			if(!sfFolder.exists()) {
				sfFolder.mkdirs(); }
		}
	}

	/**
	 * Removes the folder's contents but keeps the folder itself. Returns true in every case,
	 * including when the path is missing or not a directory, where listFiles is null.
	 */
	public static boolean DeleteFile(String folderPath) {

		File sfFolder = new File(folderPath);
		if (sfFolder.listFiles() != null) {

			File[] files = sfFolder.listFiles();

			for (File file : files) {
				if (file.isDirectory()) {
					DeleteAllFile(file);
				} else {
					file.delete();
				}

			}
		}
		return true;
	}

	/**
	 * Depth-first: deletes children before the folder itself. Stops at the first failed delete and
	 * returns false, leaving the remaining entries in place.
	 */
	private static boolean DeleteAllFile(File folder) {

		boolean bReturn = true;

		File[] files = folder.listFiles();

		for (File file : files) {

			if (file.isDirectory()) {

				bReturn = DeleteAllFile(file);

			} else {

				bReturn = file.delete();

			}

			if (!bReturn) {

				return bReturn;

			}

		}

		bReturn = folder.delete();

		return bReturn;

	}

	/**
	 * 获取一个文件的长度
	 * 
	 * @param filePath
	 *            文件路径
	 * @return long
	 */
	public static long GetFileLength(String filePath) {

		File file = new File(filePath);
		long size = file.length();
		return size;

	}

	/**
	 * 获取一个目录的大小
	 * 
	 * @param dirPath
	 *            目录地址
	 * @return 目录大小
	 */
	public static long GetPathLength(String dirPath) {

		File dir = new File(dirPath);

		long size = getDirSize(dir);

		return size;

	}

	/**
	 * 获取目录文件大小
	 * 
	 * @param dir
	 * @return
	 */
	@SuppressWarnings("unused")
	private static long getDirSize(File dir) {

		if (dir == null) {

			return 0;

		}

		if (!dir.isDirectory()) {

			return 0;

		}

		long dirSize = 0;

		File[] files = dir.listFiles();

		// A directory adds its own File.length() plus its recursive contents; a plain file adds
		// its length, and any other entry adds nothing.
		for (File file : files) {

			if (file.isFile()) {

				dirSize += file.length();

			} else if (file.isDirectory()) {

				dirSize += file.length();

				dirSize += getDirSize(file); // 递归调用继续统计

			}

		}

		return dirSize;

	}

	/**
	 * 转换文件大小
	 */
	public static String GetFileSize(long size) {

		// Integer division truncates to whole kilobytes, so 1536 bytes gives 1K. Above 1024K the
		// text switches to megabytes: 3145728 bytes gives 3072K, then 3.0 formatted with the
		// pattern's trailing-space suffix plus "M", i.e. "3 M". Exactly 1024K stays "1024K".
		int kbSize = (int) (size / 1024);

		String volumeText = kbSize + "K";

		if (kbSize > 1024) {

			float mbSize = (float) kbSize / 1024;

			DecimalFormat formatter = new DecimalFormat("##,###,###.## ");

			volumeText = formatter.format(mbSize) + "M";

		}

		return volumeText;

	}

	/**
	 * 将字符串转换为输入流
	 */
	public static InputStream String2InputStream(String value) {
		// Encodes with the platform default charset.
		InputStream is = new ByteArrayInputStream(value.getBytes());
		return is;
	}

	/**
	 * 判断SD卡是否已挂载
	 */
	public static boolean isCardHave() {
		boolean mounted = false;
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				mounted = true;
			} else {
				mounted = false;
			}
		} catch (Exception e) {
			mounted = false;
		}
		return mounted;
	}

	public static String getFileName(String f) {
		String filename = null;
		if (f != null)
			filename = f.substring(f.lastIndexOf(File.separator) + 1);
		return filename;
	}

	public static String getTempFile(String files) {
		return files + ".tmp";
	}

	public static boolean findFile(String files) {
		boolean isFind = false;
		try {
			File f = new File(files);
			if (f.exists())
				isFind = true;
		} catch (Exception e) {
		}
		return isFind;
	}

	/**
	 * Returns true when the file existed, even if the delete itself fails.
	 */
	public static boolean deleteFile(String temp) {
		boolean isFind = false;
		try {
			File f = new File(temp);
			if (f.exists()) {
				f.delete();
				isFind = true;
			}
		} catch (Exception e) {
		}
		return isFind;
	}

	public static long getFileSize(String path) {
		long size = 0;
		try {
			File f = new File(path);
			// File.length() gives 0 for a missing file, so a missing file and an empty file both
			// report 0.
			size = f.length();
		} catch (Exception e) {
		}
		return size;
	}

	public static byte[] getByteArrayUri(Context context, String uri)
			throws FileNotFoundException {

		ContentResolver cr = context.getContentResolver();
		Uri mUri = Uri.parse(uri);
		// A missing or unreadable URI throws FileNotFoundException from here to the caller; a read
		// failure after opening returns null.
		InputStream is = cr.openInputStream(mUri);
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = -1;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static byte[] getBytesFromFile(File f) {
		if (f == null) {
			return null;
		}
		byte[] result = null;
		ByteArrayOutputStream bytesOut = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			bytesOut = new ByteArrayOutputStream(1000);
			// Reads in chunks of 3145728 bytes (3 x 1024 x 1024); an IOException is logged and
			// null returned.
			byte[] b = new byte[3145728];
			int n;
			while ((n = fis.read(b)) != -1) {
				bytesOut.write(b, 0, n);
			}
			result = bytesOut.toByteArray();
			return result;
		} catch (IOException e) {
			AppLog.e(FileUtil.class, e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (bytesOut != null) {
					bytesOut.close();
				}
			} catch (Exception e) {
				AppLog.e(FileUtil.class, e.toString());
			}
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				AppLog.e(FileUtil.class, e.toString());
			}
		}
		return result;
	}
}
