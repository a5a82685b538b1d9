package app.stream;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okio.BufferedSource;

import java.io.IOException;
import java.util.List;

/**
 * 一组对流事件进行回调处理的方法
 */
public interface StreamListener {

    /**
     * 当收到头部时调用
     *
     * @param streamId 数据流ID
     * @param headers  本次传输的头部
     */
    boolean onHeaders(int streamId, List<Header> headers);

    /**
     * Variant of onHeaders that also carries whether the sender marked this header block as the
     * last frame of the stream.
     */
    boolean onHeadersFlagged(int streamId, List<Header> headers, boolean inFinished);


    /**
     * 当数据流被重置时调用
     *
     * @param streamId  数据流ID
     * @param errorCode 本次重置的错误代码
     */
    void onReset(int streamId, ErrorCode errorCode);

    /**
     * 当数据到达时调用
     *
     * @param streamId 数据流ID
     * @param source   数据输入流
     * @param length   数据长度
     */
    boolean onData(int streamId, BufferedSource source, int length, boolean inFinished) throws IOException;

    /**
     * 空的数据监听
     */
    StreamListener EMPTY = new StreamListener() {

        /**
         * 直接返回 {@code true}
         */
        @Override
        public boolean onHeadersFlagged(int streamId, List<Header> headers, boolean inFinished) {
            return true;
        }

        /**
         * 不做任何处理
         */
        @Override
        public void onReset(int streamId, ErrorCode errorCode) {

        }

        /**
         * 跳过所有的数据并返回 {@code true}
         */
        @Override
        public boolean onData(int streamId, BufferedSource source, int length, boolean inFinished) throws IOException {
            // Data must be drained even when ignored; otherwise the unread bytes stay in the
            // source and are read as the next frame.
            source.skip(length);
            return true;
        }

        /**
         * 直接返回 {@code true}
         */
        @Override
        public boolean onHeaders(int streamId, List<Header> headers) {
            return true;
        }
    };
}
