package com.alibaba.poplayer.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.poplayer.R;

import android.taobao.windvane.webview.IWVWebView;

/**
 * The pop layer over a page: a frame (R.id.penetrate_frame) with the web view and a close
 * button, and the sando container above it. Touches that no child takes go through to the page
 * below unless the layer is modal; close removes the layer.
 */
public class PenetrateWebViewContainer extends FrameLayout {
    private final FrameLayout frame;
    private final Button closeButton;
    private final SandoContainer sandoContainer;
    private IWVWebView webView;
    private boolean modal;
    private OnAugmentedViewClickListener augmentedViewClickListener;

    public interface OnAugmentedViewClickListener {
        void onClick(PenetrateWebViewContainer container, String buttonId);
    }

    public PenetrateWebViewContainer(Context context) {
        super(context);
        frame = new FrameLayout(context);
        frame.setId(R.id.penetrate_frame);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeButton = new Button(context);
        closeButton.setText("\u00d7");
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        frame.addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        sandoContainer = new SandoContainer(context);
        sandoContainer.setVisibility(GONE);
        addView(sandoContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the web view (which must be a View) into the frame, under the close button. */
    public void setWebView(IWVWebView webView) {
        this.webView = webView;
        if (webView instanceof View) {
            View view = (View) webView;
            view.setBackgroundColor(0);
            frame.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getWebView() {
        return webView instanceof View ? (View) webView : null;
    }

    public void loadUrl(String url) {
        if (webView instanceof WebView) {
            ((WebView) webView).loadUrl(url);
        }
    }

    public void showCloseButton(boolean show) {
        closeButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public SandoContainer getSandoContainer() {
        return sandoContainer;
    }

    public void showSandoContainer(boolean show) {
        sandoContainer.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnAugmentedViewClickListener(OnAugmentedViewClickListener listener) {
        augmentedViewClickListener = listener;
    }

    void onAugmentedViewClicked(String buttonId) {
        if (augmentedViewClickListener != null) {
            augmentedViewClickListener.onClick(this, buttonId);
        }
    }

    public void close() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (webView instanceof WebView) {
            ((WebView) webView).destroy();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return modal;
    }
}
