package zip.stream;

import java.io.IOException;
import java.io.RandomAccessFile;

import net.lingala.zip4j.unzip.UnzipEngine;
import net.lingala.zip4j.crypto.AESDecrypter;
import net.lingala.zip4j.crypto.IDecrypter;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.util.InternalZipConstants;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * Reads one entry's bytes, never past size. Data is decrypted in place, and a short read in a
 * split archive continues from the next split file.
 */
public class ZipEntryInputStream extends AbstractZipInputStream {

    private RandomAccessFile file;

    private IDecrypter decrypter;

    private UnzipEngine unzipEngine;

    private byte[] singleByte = new byte[1];

    /**
     * Sized to one AES block so read() can hand out single bytes from a whole decrypted block. It
     * holds bufferLength bytes (fewer than 16 for the entry's last block), and a bufferOffset of 0
     * or bufferLength means the buffer must be refilled.
     */
    private byte[] buffer = new byte[InternalZipConstants.AES_BLOCK_SIZE];

    private int bufferOffset = 0;

    private int bufferLength = InternalZipConstants.AES_BLOCK_SIZE;

    private long size;

    private long position;

    private boolean aesEncrypted = false;

    private int lastRead = -1;

    public ZipEntryInputStream(RandomAccessFile rawZipInputStream, long offset, long size, UnzipEngine unzipEngine) {
        this.file = rawZipInputStream;
        this.unzipEngine = unzipEngine;
        this.decrypter = unzipEngine.getDecrypter();
        position = 0;
        this.size = size;
        // encryption method 99 is AES
        this.aesEncrypted = unzipEngine.getFileHeader().isEncrypted() && unzipEngine.getFileHeader().getEncryptionMethod() == Zip4jConstants.ENC_METHOD_AES;
    }

    @Override
    public int available() {
        // Clamped because the remaining length is a long but available() returns an int.
        long availableLong = (size - position);
        if (availableLong > Integer.MAX_VALUE)
            return Integer.MAX_VALUE;
        return (int) availableLong;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    @Override
    public UnzipEngine getUnzipEngine() {
        return unzipEngine;
    }

    /**
     * AES entries are followed by 10 stored authentication bytes. They are read only once: if a
     * MAC is already stored, nothing is read. A short read in a split archive takes the rest from
     * the next split file; otherwise it is an error.
     */
    protected void readAuthBytes() throws IOException {
        if (!aesEncrypted)
            return;

        if (decrypter != null && decrypter instanceof AESDecrypter) {
            byte[] storedMac = ((AESDecrypter) decrypter).getStoredMac();
            if (storedMac != null) {
                return;
            }

            byte[] authBytes = new byte[InternalZipConstants.AES_AUTH_LENGTH];
            int readLen = file.read(authBytes);

            if (readLen != InternalZipConstants.AES_AUTH_LENGTH) {
                if (unzipEngine.getZipModel().isSplitArchive()) {
                    file.close();
                    file = unzipEngine.startNextSplitFile();
                    if (readLen < 0)
                        readLen = 0;
                    file.read(authBytes, readLen, InternalZipConstants.AES_AUTH_LENGTH - readLen);
                } else {
                    throw new IOException("Error occured while reading stored AES authentication bytes");
                }
            }
            ((AESDecrypter) unzipEngine.getDecrypter()).setStoredMac(authBytes);
        }
    }

    @Override
    public int read() throws IOException {
        // Bytes of the last AES block still in the buffer are handed out even though position
        // has reached size.
        if (position >= size && (!aesEncrypted || bufferOffset == 0 || bufferOffset == bufferLength)) {
            return -1;
        }

        if (aesEncrypted) {
            if (bufferOffset == 0 || bufferOffset == bufferLength) {
                int readLen = read(buffer);
                if (readLen == -1) {
                    return -1;
                }
                bufferLength = readLen;
                bufferOffset = 0;
            }
            return buffer[bufferOffset++] & 0xff;
        } else {
            int readLen = read(singleByte, 0, 1);
            if (readLen == -1) {
                return -1;
            } else {
                return singleByte[0] & 0xff;
            }
        }
    }

    @Override
    public int read(byte b[]) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {

        // Bytes that read() decrypted but has not handed out yet come first.
        if (aesEncrypted && bufferOffset > 0 && bufferOffset < bufferLength) {
            len = Math.min(len, bufferLength - bufferOffset);
            System.arraycopy(buffer, bufferOffset, b, off, len);
            bufferOffset += len;
            return len;
        }

        // Clamps len to the bytes remaining. When nothing remains, the authentication bytes are
        // consumed before end of stream is reported.
        if (len > (size - position)) {
            len = (int) (size - position);
            if (len == 0) {
                readAuthBytes();
                return -1;
            }
        }

        int readLen;

        // AES data is decrypted in whole 16-byte blocks, except for the last chunk
        if ((unzipEngine.getDecrypter() instanceof AESDecrypter) && (position + len < size)) {
            // For example, len 100 becomes 96, unless this read reaches the end of the entry.
            int remainder = len % InternalZipConstants.AES_BLOCK_SIZE;
            if (remainder != 0) {
                len = len - remainder;
                // Fewer than 16 bytes were asked for, so one is handed out through read()'s buffer.
                if (len == 0) {
                    int first = read();
                    if (first == -1)
                        return -1;
                    b[off] = (byte) first;
                    return 1;
                }
            }
        }

        synchronized (file) {
            // A short read in a split archive means the current file ended. The rest is read from
            // the next file into b at off + lastRead.
            if ((lastRead = file.read(b, off, len)) < len && unzipEngine.getZipModel().isSplitArchive()) {
                file.close();
                file = unzipEngine.startNextSplitFile();

                if (lastRead < 0)
                    lastRead = 0;

                if ((readLen = file.read(b, off + lastRead, len - lastRead)) > 0)
                    lastRead = lastRead + readLen;
            }
        }

        // Only the bytes actually read are decrypted, and position advances by the same count.
        if (lastRead > 0) {
            if (decrypter != null) {
                try {
                    decrypter.decryptData(b, off, lastRead);
                } catch (ZipException e) {
                    throw new IOException(e.getMessage());
                }
            }
            position += lastRead;
        }

        // The last data byte has been consumed, so the trailing authentication bytes are read now.
        if (position >= size) {
            readAuthBytes();
        }

        return lastRead;
    }

    @Override
    public long skip(long n) throws IOException {
        if (n < 0)
            throw new IllegalArgumentException();

        if (n > (size - position))
            n = (size - position);

        // The skipped bytes are read and dropped, so the file pointer, the decrypter and the
        // authentication code move past them as a read would.
        long skipped = 0;
        while (skipped < n && read() != -1)
            skipped++;

        return skipped;
    }
}
