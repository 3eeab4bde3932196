// Replacement for the image pipeline: its settings (the network fetcher fetches the web pictures).
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.imagepipeline.producers.NetworkFetcher;

public class ImagePipelineConfig {
    private final Context context;
    private final NetworkFetcher networkFetcher;

    private ImagePipelineConfig(Builder b) {
        context = b.context;
        networkFetcher = b.networkFetcher;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public NetworkFetcher getNetworkFetcher() {
        return networkFetcher;
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays null unless set, and web pictures then fail with an IOException; Fresco instead
         * falls back to its own HttpURLConnection fetcher.
         */
        private NetworkFetcher networkFetcher;

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setNetworkFetcher(NetworkFetcher fetcher) {
            networkFetcher = fetcher;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
