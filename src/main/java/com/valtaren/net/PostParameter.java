/*
 * Read-only holder for one submitted parameter: a name plus a text value, a file or a byte array,
 * exposed through plain getters.
 */
package com.valtaren.net;

import java.io.File;

/**
 * 一个提交参数：文本字段、文件或原始字节（三者取其一）
 */
public class PostParameter {

	private String name;
	private String value;
	private File file;
	private byte[] bytes;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public File getFile() {
		return file;
	}

	public byte[] getByte() {
		return bytes;
	}
}
