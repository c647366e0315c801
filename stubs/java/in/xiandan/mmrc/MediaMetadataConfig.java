/*
 * Stand-in for mmrc's MediaMetadataConfig (in.xiandan.mmrc; the library is not served here),
 * written from the app's calls: a configuration, built with newBuilder(), that apply() makes the
 * global one; it carries the callback that may set a custom data source on a retriever.
 */
package in.xiandan.mmrc;

import in.xiandan.mmrc.datasource.DataSource;

public class MediaMetadataConfig {

    public interface CustomDataSourceCallback {
        void setCustomDataSource(IMediaMetadataRetriever retriever, DataSource dataSource);
    }

    private static MediaMetadataConfig sGlobalConfig;

    private final CustomDataSourceCallback customDataSourceCallback;

    private MediaMetadataConfig(Builder builder) {
        this.customDataSourceCallback = builder.customDataSourceCallback;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Makes this the global configuration. */
    public void apply() {
        synchronized (MediaMetadataConfig.class) {
            sGlobalConfig = this;
        }
    }

    public static class Builder {
        private CustomDataSourceCallback customDataSourceCallback;

        public Builder setCustomDataSourceCallback(CustomDataSourceCallback callback) {
            this.customDataSourceCallback = callback;
            return this;
        }

        public MediaMetadataConfig build() {
            return new MediaMetadataConfig(this);
        }
    }
}
