/*
 * Carries the HTTP/2 error code of a reset stream as an IOException, readable both from the public
 * field and in the message text.
 */
package app.stream;

import java.io.IOException;

import okhttp3.internal.http2.ErrorCode;

/**
 * 当数据流重置时的异常
 */
public final class StreamResetException extends IOException {
    public final ErrorCode errorCode;

    /**
     * 建立一个数据流重置的异常
     *
     * @param errorCode 当前的重置错误
     */
    public StreamResetException(ErrorCode errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}
