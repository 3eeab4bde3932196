/*
 * A closeable byte source that can jump to an absolute position and then read from there into a
 * ByteBuffer.
 */
package com.taobao.fleamarket.diff;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public interface SeekableSource extends Closeable{
  void seek(long position) throws IOException;

  int read(ByteBuffer buffer) throws IOException;
}
