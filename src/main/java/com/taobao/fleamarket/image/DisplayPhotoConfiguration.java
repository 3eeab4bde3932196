/*
 * Immutable display settings built with a fluent Builder: a pixel bound for scaling the decoded
 * photo, and whether to rotate it.
 */
package com.taobao.fleamarket.image;

public class DisplayPhotoConfiguration {
    public static class Builder {
        private int bound;
        private boolean isToRotate;

        public DisplayPhotoConfiguration build() {
            return new DisplayPhotoConfiguration(this);
        }

        public Builder setBound(int bound) {
            this.bound = bound;
            return this;
        }

        public Builder rotate() {
            isToRotate = true;
            return this;
        }
    }

    /**
     * Field initializers run before this body, so the 5000 and false defaults are always replaced.
     * A builder without setBound gives a bound of 0.
     */
    public DisplayPhotoConfiguration(Builder builder) {
        this.bound = builder.bound;
        this.isToRotate = builder.isToRotate;
    }

    private int bound = 5000;
    private boolean isToRotate = false;

    public int getBound() {
        return bound;
    }

    public boolean isToRotate() {
        return isToRotate;
    }
}
