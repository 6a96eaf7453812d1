/*
 * Checked exception that HttpClientString throws when NetUtils.checkConnected finds no usable
 * network; each constructor only passes its arguments to Exception.
 */
package com.valtaren.net;

/**
 * 网络异常
 */
public class NetDisconnectException extends Exception {

	public NetDisconnectException() {
        super();
    }

    public NetDisconnectException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetDisconnectException(String detailMessage) {
        super(detailMessage);
    }

    public NetDisconnectException(Throwable throwable) {
        super(throwable);
    }
}
