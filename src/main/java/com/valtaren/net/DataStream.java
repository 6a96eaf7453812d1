/*
 * Helpers that write a byte array to a stream, or read a stream to its end and return the raw
 * bytes or a decoded string. Every read copies 1024-byte chunks into a ByteArrayOutputStream until
 * read returns -1, and the string readers all end in RecvHttpData. The synchronized methods share
 * the class lock, so concurrent reads through them run one at a time.
 */
package com.valtaren.net;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class DataStream {

	/**
	 * Returns true only when the write finishes without an IOException; a null stream gives false.
	 */
	public static boolean SendData(DataOutputStream dos, byte[] bData) {

		boolean bReturn = false;

		if (dos != null) {

			try {

				dos.write(bData);
				bReturn = true;

			} catch (IOException e) {

			}

		}

		return bReturn;

	}

	public static boolean SendData(OutputStream os, byte[] bData) {
		return SendData(new DataOutputStream(os), bData);
	}

	public static String RecvData(DataInputStream clientData) {
		return RecvHttpData(clientData, null);
	}

	/**
	 * Blocks until the stream ends. Returns null for a null stream, or when an IOException happens
	 * before the bytes are collected.
	 */
	public static synchronized byte[] recv(InputStream request) {
		byte[] bRet = null;
		if (request == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataInputStream clientData = new DataInputStream(request);
		try {
			byte[] buff = new byte[1024];
			int len = 0;
			while ((len = clientData.read(buff)) != -1) {
				baos.write(buff, 0, len);
			}
			bRet = baos.toByteArray();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bRet;
	}

	public static synchronized String RecvData(InputStream request) {
		if (request == null) {
			return "";
		}
		DataInputStream clientData = new DataInputStream(request);
		return RecvData(clientData);
	}

	public static synchronized String RecvHttpData(DataInputStream clientData,
			String charsetName) {
		String sReturn = "";
		if (clientData == null) {
			return sReturn;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] buff = new byte[1024];
			int len = 0;
			while ((len = clientData.read(buff)) != -1) {
				baos.write(buff, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A read failure above still decodes whatever bytes arrived. A null charset uses the
		// platform default, and an unknown charset leaves the result as an empty string.
		try {
			if (charsetName != null) {
				sReturn = new String(baos.toByteArray(), charsetName);
			} else {
				sReturn = new String(baos.toByteArray());
			}
			baos.close();
		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {
			e.printStackTrace();
			sReturn = "";
		}

		return sReturn;
	}

	public static synchronized String RecvHttpData(InputStream request,
			String charsetName) {
		if (request == null) {
			return "";
		}
		DataInputStream clientData = new DataInputStream(request);
		return RecvHttpData(clientData, charsetName);
	}

}
