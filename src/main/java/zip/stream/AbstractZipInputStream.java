/*
 * Base for zip entry input streams that also expose the UnzipEngine used for decryption and CRC
 * checks.
 */
package zip.stream;

import java.io.IOException;
import java.io.InputStream;

import net.lingala.zip4j.unzip.UnzipEngine;

public abstract class AbstractZipInputStream extends InputStream {

    @Override
    public abstract int read() throws IOException;

    @Override
    public abstract int available();

    public abstract UnzipEngine getUnzipEngine();
}
