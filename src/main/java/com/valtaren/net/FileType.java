/*
 * Maps a file name to a Content-Type string.
 */
package com.valtaren.net;

import java.net.URLConnection;

/**
 * 文件的 Content-Type
 */
public class FileType {

	/**
	 * 按文件扩展名取 Content-Type，未知时为 application/octet-stream
	 */
	public static String getType(String fileName) {
		// A null name skips the lookup and also ends in the fallback; for example, "a.png" gives
		// image/png.
		String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
		return type == null ? "application/octet-stream" : type;
	}
}
