// Stand-in for the image pipeline: told when a request is cancelled.
package com.facebook.imagepipeline.producers;

public interface ProducerContextCallbacks {
    void onCancellationRequested();
}
