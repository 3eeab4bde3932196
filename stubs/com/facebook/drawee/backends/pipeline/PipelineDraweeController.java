// Stand-in for the image pipeline: a controller that shows one image request on a drawee view.
package com.facebook.drawee.backends.pipeline;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController implements DraweeController {
    private static int nextId;
    private final String id;
    private final ImageRequest imageRequest;
    private final ControllerListener listener;
    /**
     * Kept but never read, so animated images never play here, unlike the library.
     */
    private final boolean autoPlayAnimations;

    PipelineDraweeController(ImageRequest imageRequest, ControllerListener listener, boolean autoPlayAnimations) {
        synchronized (PipelineDraweeController.class) {
            this.id = "controller_" + (nextId++);
        }
        this.imageRequest = imageRequest;
        this.listener = listener;
        this.autoPlayAnimations = autoPlayAnimations;
    }

    public String getId() {
        return id;
    }

    public ImageRequest getImageRequest() {
        return imageRequest;
    }

    public ControllerListener getControllerListener() {
        return listener;
    }

    @Override
    public Animatable getAnimatable() {
        return null;
    }
}
