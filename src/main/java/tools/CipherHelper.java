package tools;

import java.nio.charset.StandardCharsets;

import crypto.TextCipher;

/**
 * Turns the stored form of the user name back into its bytes. It goes through crypto.TextCipher,
 * the pass-through stand-in with placeholder keys, so the stored text comes back as it is.
 */
public class CipherHelper {

    private final TextCipher cipher = TextCipher.create("KEY_PLACEHOLDER", "SALT_PLACEHOLDER", new byte[16]);

    public byte[] decryptToBytes(String text) throws Exception {
        String plain = cipher.decrypt(text);
        if (plain == null) {
            throw new Exception("cannot decrypt the stored text");
        }
        return plain.getBytes(StandardCharsets.UTF_8);
    }
}
