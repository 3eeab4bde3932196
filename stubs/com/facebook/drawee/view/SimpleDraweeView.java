// Replacement for the image pipeline's view: shows its placeholder until the pipeline gives the
// image of its URI (a local one at once, a web picture once fetched), and tells the controller
// listener how loading went.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;

public class SimpleDraweeView extends ImageView {
    private GenericDraweeHierarchy hierarchy;
    private DraweeController controller;
    private float aspectRatio;
    private boolean hasImage;
    private Uri shown;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GenericDraweeHierarchy getHierarchy() {
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchy(getResources(), new GenericDraweeHierarchy.OnChange() {
                @Override
                public void onPlaceholderChanged() {
                    if (!hasImage) {
                        setImageDrawable(hierarchy.getPlaceholderImage());
                    }
                }
            });
        }
        return hierarchy;
    }

    @Override
    public void setImageURI(Uri uri) {
        // No controller is made, so getController keeps the earlier one; the library sets a new
        // controller here.
        show(uri, null, null);
    }

    public void setImageURI(Uri uri, Object callerContext) {
        // callerContext is dropped and onSubmit gets null; the library passes it on to the
        // controller.
        show(uri, null, null);
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        if (controller instanceof PipelineDraweeController) {
            PipelineDraweeController c = (PipelineDraweeController) controller;
            show(c.getImageRequest() == null ? null : c.getImageRequest().getSourceUri(), c.getId(), c.getControllerListener());
        }
    }

    public DraweeController getController() {
        return controller;
    }

    public void setAspectRatio(float ratio) {
        if (ratio != aspectRatio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    @SuppressWarnings("unchecked")
    private void show(final Uri uri, final String id, final ControllerListener listener) {
        if (listener != null) {
            listener.onSubmit(id, null);
        }
        shown = uri;
        hasImage = false;
        setImageDrawable(getHierarchy().getPlaceholderImage());
        if (uri == null) {
            return;
        }
        ImagePipeline pipeline;
        // A missing pipeline is reported to onFailure here; the library's view already throws when
        // it is created before Fresco is initialized.
        try {
            pipeline = ImagePipelineFactory.getInstance().getImagePipeline();
        } catch (IllegalStateException e) {
            if (listener != null) {
                listener.onFailure(id, e);
            }
            return;
        }
        pipeline.fetch(uri, new ImagePipeline.Callback() {
            @Override
            public void onResult(Bitmap bitmap, Throwable failure) {
                if (uri != shown) {
                    return; // the view shows another image by now
                }
                hasImage = bitmap != null;
                if (bitmap != null) {
                    setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                    if (listener != null) {
                        listener.onFinalImageSet(id, new ImageInfo(bitmap.getWidth(), bitmap.getHeight()), null);
                    }
                } else if (listener != null) {
                    listener.onFailure(id, failure);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only an exact width sets the height here; the library can also work out the width from a
        // fixed height.
        if (aspectRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int w = getMeasuredWidth();
            setMeasuredDimension(w, Math.round(w / aspectRatio));
        }
    }
}
