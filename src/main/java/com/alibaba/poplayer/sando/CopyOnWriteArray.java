package com.alibaba.poplayer.sando;

import java.util.ArrayList;

/**
 * A list that may change while it is walked: start() gives a snapshot to walk until end();
 * changes made meanwhile go to a copy.
 */
class CopyOnWriteArray<T> {
    private ArrayList<T> mData = new ArrayList<T>();
    private ArrayList<T> mDataCopy;
    private final Access<T> mAccess = new Access<T>();
    private boolean mStart;

    private ArrayList<T> getArray() {
        if (mStart) {
            if (mDataCopy == null) {
                mDataCopy = new ArrayList<T>(mData);
            }
            return mDataCopy;
        }
        return mData;
    }

    Access<T> start() {
        if (mStart) {
            throw new IllegalStateException("Iteration already started");
        }
        mStart = true;
        mDataCopy = null;
        mAccess.mData = mData;
        mAccess.mSize = mData.size();
        return mAccess;
    }

    void end() {
        if (!mStart) {
            throw new IllegalStateException("Iteration not started");
        }
        mStart = false;
        if (mDataCopy != null) {
            mData = mDataCopy;
            mDataCopy = null;
        }
        mAccess.mData = null;
        mAccess.mSize = 0;
    }

    int size() {
        return getArray().size();
    }

    void add(T item) {
        getArray().add(item);
    }

    void remove(T item) {
        getArray().remove(item);
    }

    static class Access<T> {
        private ArrayList<T> mData;
        private int mSize;

        T get(int index) {
            return mData.get(index);
        }

        int size() {
            return mSize;
        }
    }
}
