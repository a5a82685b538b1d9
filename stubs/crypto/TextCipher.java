package crypto;

/**
 * Stand-in for the text cipher library the app was written against (not served by any registry).
 * It passes text through unchanged: the app's own keys are placeholders and no real algorithm is
 * implemented here, so stored and shipped text is plain.
 */
public class TextCipher {

    public static TextCipher create(String key, String salt, byte[] iv) {
        return new TextCipher();
    }

    public String encode(String text) {
        return text;
    }

    public String decode(String text) {
        return text;
    }

    public String decrypt(String text) {
        return text;
    }
}
