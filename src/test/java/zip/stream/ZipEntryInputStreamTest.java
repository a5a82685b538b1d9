/*
 * Each test writes DATA into a fresh zip4j archive as one stored entry, either plain or AES-256
 * with the password secret. It then builds a ZipEntryInputStream from the RandomAccessFile, length
 * and UnzipEngine that zip4j's own entry stream keeps in private fields. Those fields are read by
 * reflection, so the tests stop working if zip4j renames is, raf or length. Single-byte reads, a
 * short array read and reads after skip(5) are each checked against DATA.
 */
package zip.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.PartInputStream;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.Arrays;

/** An entry of a stored zip, plain or AES-encrypted, read a byte at a time and after a skip. */
public class ZipEntryInputStreamTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** 40 bytes: two whole AES blocks and 8 more. */
    private static final byte[] DATA = "0123456789abcdefghijklmnopqrstuvwxyzABCD".getBytes();

    /** The entry's stream, over the file and decrypter that zip4j has set up for it. */
    private ZipEntryInputStream open(boolean aes) throws Exception {
        // The name is true.zip or false.zip, so the two modes opened within one looped test write
        // separate archives in the same test folder.
        File file = new File(folder.getRoot(), aes + ".zip");
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_STORE);
        parameters.setFileNameInZip("entry.txt");
        parameters.setSourceExternalStream(true);
        if (aes) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
            parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            parameters.setPassword("secret");
        }
        new ZipFile(file).addStream(new ByteArrayInputStream(DATA), parameters);
        ZipFile zip = new ZipFile(file);
        if (aes) zip.setPassword("secret");
        ZipInputStream entry = zip.getInputStream((FileHeader) zip.getFileHeaders().get(0));
        // The entry's PartInputStream sits in ZipInputStream's private field is; its raf and
        // length are handed on unchanged, with 0 as the second argument.
        PartInputStream part = (PartInputStream) field(ZipInputStream.class, "is", entry);
        return new ZipEntryInputStream((RandomAccessFile) field(PartInputStream.class, "raf", part), 0,
                (Long) field(PartInputStream.class, "length", part), part.getUnzipEngine());
    }

    private static Object field(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static byte[] rest(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Test
    public void anAesEntryReadByteByByteKeepsItsLastBlock() throws Exception {
        ZipEntryInputStream in = open(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With AES the 40 bytes are two 16-byte blocks and a partial one of 8, so this fails if
        // those last 8 bytes are lost at the entry's end.
        for (int b; (b = in.read()) != -1; ) out.write(b);
        assertArrayEquals(DATA, out.toByteArray());
    }

    @Test
    public void aReadOfFewerBytesThanABlockGetsSome() throws Exception {
        ZipEntryInputStream in = open(true);
        byte[] head = new byte[4];
        // InputStream allows a read to return fewer bytes than asked; here the AES entry must give
        // exactly one, '0', and then the other 39 in order.
        assertEquals(1, in.read(head, 0, 4));
        assertEquals('0', head[0]);
        assertArrayEquals(Arrays.copyOfRange(DATA, 1, DATA.length), rest(in));
    }

    @Test
    public void readingAfterASkipStartsPastTheSkippedBytes() throws Exception {
        for (boolean aes : new boolean[]{false, true}) {
            ZipEntryInputStream in = open(aes);
            // Offset 5 lies inside the first 16-byte block, so for the AES entry the next byte,
            // '5', comes from the middle of a block.
            assertEquals(5, in.skip(5));
            assertArrayEquals(Arrays.copyOfRange(DATA, 5, DATA.length), rest(in));
        }
    }

    @Test
    public void anEntryPartlySkippedPassesItsCheckOnClose() throws Exception {
        for (boolean aes : new boolean[]{false, true}) {
            ZipStreamWrapper in = new ZipStreamWrapper(open(aes));
            assertEquals(5, in.skip(5));
            assertArrayEquals(Arrays.copyOfRange(DATA, 5, DATA.length), rest(in));
            // The test passes as long as close returns without throwing after the skip and the
            // full read.
            in.close();
        }
    }
}
