package com.dianping.logan;

/**
 * Stand-in for Logan's LoganConfig (com.dianping.logan.LoganConfig; Logan is served by no
 * registry): where Logan keeps its log files.
 */
public class LoganConfig {
    String cachePath;
    String path;
    /**
     * Kept but never read by the Logan stub, which writes plain lines, unlike Logan, which
     * encrypts with this key.
     */
    byte[] encryptKey16;
    byte[] encryptIv16;

    public static final class Builder {
        private final LoganConfig config = new LoganConfig();

        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        public Builder setEncryptKey16(byte[] key) {
            config.encryptKey16 = key;
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
            config.encryptIv16 = iv;
            return this;
        }

        public LoganConfig build() {
            return config;
        }
    }
}
