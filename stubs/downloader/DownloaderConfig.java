package downloader;

/**
 * Stand-in for the file downloader library's settings (the library is not served by any registry):
 * the read and connect timeouts that Downloader uses.
 */
public class DownloaderConfig {

    int readTimeout = 30000;
    int connectTimeout = 30000;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final DownloaderConfig config = new DownloaderConfig();

        public Builder setReadTimeout(int millis) {
            config.readTimeout = millis;
            return this;
        }

        public Builder setConnectTimeout(int millis) {
            config.connectTimeout = millis;
            return this;
        }

        public DownloaderConfig build() {
            return config;
        }
    }
}
