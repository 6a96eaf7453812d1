/*
 * Shared charset names and a content type; FileSystem is read from the file.encoding system
 * property once, when the class initializes.
 */
package com.valtaren.net;

public final class Encoding {
	final public static String Default = "UTF-8";
	final public static String GBK = "GBK";
	final public static String GB18030 = "GB18030";
	final public static String MySQL = "8859_1";
	final public static String FileSystem = java.lang.System.getProperty("file.encoding");
	final public static String CONTENT_TYPE = "text/html; charset=utf-8";
}
