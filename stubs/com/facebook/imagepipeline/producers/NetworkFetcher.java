// Stand-in for the image pipeline: fetches image bytes for a request.
package com.facebook.imagepipeline.producers;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.memory.PooledByteBuffer;

import java.io.IOException;
import java.io.InputStream;

public interface NetworkFetcher<FETCH_STATE extends FetchState> {
    interface Callback {
        void onResponse(InputStream response, int responseLength) throws IOException;

        void onFailure(Throwable throwable);

        void onCancellation();
    }

    FETCH_STATE createFetchState(Consumer<CloseableReference<PooledByteBuffer>> consumer, ProducerContext producerContext);

    void fetch(FETCH_STATE fetchState, Callback callback);
}
