// Stand-in for the face check SDK: plays its prompt sounds.
package com.alibaba.security.biometrics.build;

public interface SoundPlayer {
    boolean isMuted();

    void setMuted(boolean muted);

    void play(int rawResId);
}
