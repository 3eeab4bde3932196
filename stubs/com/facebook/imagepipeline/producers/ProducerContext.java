// Stand-in for the image pipeline: one image request in flight, which can be cancelled.
package com.facebook.imagepipeline.producers;

import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Just the request and cancellation here; Fresco's ProducerContext is an interface that also gives
 * an id, listener and priority.
 */
public class ProducerContext {
    private final ImageRequest imageRequest;
    private final List<ProducerContextCallbacks> callbacks = new ArrayList<ProducerContextCallbacks>();
    private boolean cancelled;

    public ProducerContext(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
    }

    public ImageRequest getImageRequest() {
        return imageRequest;
    }

    public void addCallbacks(ProducerContextCallbacks cb) {
        boolean now;
        synchronized (this) {
            callbacks.add(cb);
            now = cancelled;
        }
        if (now) {
            cb.onCancellationRequested();
        }
    }

    public void cancel() {
        List<ProducerContextCallbacks> list;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            list = new ArrayList<ProducerContextCallbacks>(callbacks);
        }
        for (ProducerContextCallbacks cb : list) {
            cb.onCancellationRequested();
        }
    }
}
