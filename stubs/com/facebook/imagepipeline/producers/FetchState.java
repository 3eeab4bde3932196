// Stand-in for the image pipeline: what a network fetcher needs to fetch one image.
package com.facebook.imagepipeline.producers;

import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.memory.PooledByteBuffer;

public class FetchState {
    private final Consumer<CloseableReference<PooledByteBuffer>> consumer;
    private final ProducerContext context;

    public FetchState(Consumer<CloseableReference<PooledByteBuffer>> consumer, ProducerContext context) {
        this.consumer = consumer;
        this.context = context;
    }

    public Consumer<CloseableReference<PooledByteBuffer>> getConsumer() {
        return consumer;
    }

    public ProducerContext getContext() {
        return context;
    }

    public Uri getUri() {
        return context.getImageRequest().getSourceUri();
    }
}
