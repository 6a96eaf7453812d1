package com.valtaren.net;

import java.io.File;

/**
 * 一个提交参数：文本字段、文件或原始字节（三者取其一）
 */
public class PostParameter {

	private final String name;
	private final String value;
	private final File file;
	private final byte[] bytes;

	private PostParameter(String name, String value, File file, byte[] bytes) {
		this.name = name;
		this.value = value;
		this.file = file;
		this.bytes = bytes;
	}

	public PostParameter(String name, String value) {
		this(name, value, null, null);
	}

	public PostParameter(String name, File file) {
		this(name, null, file, null);
	}

	public PostParameter(String name, byte[] bytes) {
		this(name, null, null, bytes);
	}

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
