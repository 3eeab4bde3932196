// Stand-in for the image pipeline: the bytes of a fetched image.
package com.facebook.imagepipeline.memory;

public interface PooledByteBuffer {
    int size();

    byte read(int offset);
}
