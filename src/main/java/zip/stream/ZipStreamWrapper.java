/*
 * Wraps a zip entry stream and feeds every byte it returns into the UnzipEngine's running CRC.
 * Reads pass straight to the source, and the CRC is updated with whatever comes back. skip reads
 * byte by byte so that skipped bytes are counted too. Closing closes the source and then has the
 * engine check the CRC, unless closeStream is called with true. A ZipException from that check is
 * rethrown as an IOException.
 */
package zip.stream;

import java.io.IOException;
import java.io.InputStream;

import net.lingala.zip4j.exception.ZipException;

public class ZipStreamWrapper extends InputStream {

    private AbstractZipInputStream source;

    public ZipStreamWrapper(AbstractZipInputStream source) {
        this.source = source;
    }

    @Override
    public int available() {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        closeStream(false);
    }

    public void closeStream(boolean skipCRCCheck) throws IOException {
        try {
            source.close();

            if (!skipCRCCheck && source.getUnzipEngine() != null) {
                source.getUnzipEngine().checkCRC();
            }
        } catch (ZipException e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public int read() throws IOException {
        int result = source.read();
        if (result != -1) {
            source.getUnzipEngine().updateCRC(result);
        }
        return result;
    }

    @Override
    public int read(byte b[]) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {
        int readLen = source.read(b, off, len);
        if (readLen > 0 && source.getUnzipEngine() != null) {
            source.getUnzipEngine().updateCRC(b, off, readLen);
        }
        return readLen;
    }

    @Override
    public long skip(long n) throws IOException {
        // Skipped bytes are read through read() so that they enter the running CRC as well.
        long skipped = 0;
        while (skipped < n && read() != -1)
            skipped++;
        return skipped;
    }
}
