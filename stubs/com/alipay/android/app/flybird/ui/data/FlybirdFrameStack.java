// Stand-in for the payment SDK: the payment window's pages, newest on top.
package com.alipay.android.app.flybird.ui.data;

import com.alipay.android.app.exception.AppErrorException;

import java.util.ArrayList;
import java.util.List;

public class FlybirdFrameStack {
    private final List<FlybirdWindowFrame> frames = new ArrayList<FlybirdWindowFrame>();

    public synchronized void pushFrame(FlybirdWindowFrame frame) throws AppErrorException {
        if (frame == null) {
            throw new AppErrorException("no frame");
        }
        frames.add(frame);
    }

    public synchronized FlybirdWindowFrame peekFrame() {
        return frames.isEmpty() ? null : frames.get(frames.size() - 1);
    }

    /** Removes the top page; true when no page is left. */
    public synchronized boolean popTopWindowFrame() {
        if (!frames.isEmpty()) {
            frames.remove(frames.size() - 1);
        }
        return frames.isEmpty();
    }
}
