// Stand-in for the image pipeline: callbacks that do nothing unless overridden.
package com.facebook.imagepipeline.producers;

public class BaseProducerContextCallbacks implements ProducerContextCallbacks {
    @Override
    public void onCancellationRequested() {
    }
}
