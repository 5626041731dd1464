/*
 * Immutable record of one touch on an ad view: the view's position, its size and the touch
 * coordinates, all as ints. Values come only from the constructor, and copy or copy$default
 * produce modified instances. equals compares all six fields, and hashCode folds the same six in
 * the same order, so equal touches share a hash.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdTouch {

    public final int viewPositionX;

    public final int viewPositionY;
    public final int viewSizeHeight;
    public final int viewSizeWidth;
    public final int touchX;
    public final int touchY;

    /**
     * Argument order is height before width; both are ints, so swapping them still compiles but
     * stores the values in the wrong fields.
     */
    public AdTouch(int viewPositionX, int viewPositionY, int viewSizeHeight, int viewSizeWidth, int touchX,
            int touchY) {
        this.viewPositionX = viewPositionX;
        this.viewPositionY = viewPositionY;
        this.viewSizeHeight = viewSizeHeight;
        this.viewSizeWidth = viewSizeWidth;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    public final int getViewPositionX() {
        return this.viewPositionX;
    }

    public final int getViewPositionY() {
        return this.viewPositionY;
    }

    public final int getViewSizeHeight() {
        return this.viewSizeHeight;
    }

    public final int getViewSizeWidth() {
        return this.viewSizeWidth;
    }

    public final int getTouchX() {
        return this.touchX;
    }

    public final int getTouchY() {
        return this.touchY;
    }

    /**
     * Positional accessors in constructor order, so component3 is the height and component4 the
     * width.
     */
    public final int component1() {
        return viewPositionX;
    }

    public final int component2() {
        return viewPositionY;
    }

    public final int component3() {
        return viewSizeHeight;
    }

    public final int component4() {
        return viewSizeWidth;
    }

    public final int component5() {
        return touchX;
    }

    public final int component6() {
        return touchY;
    }

    @NotNull
    public final AdTouch copy(int viewPositionX, int viewPositionY, int viewSizeHeight, int viewSizeWidth, int touchX,
            int touchY) {
        return new AdTouch(viewPositionX, viewPositionY, viewSizeHeight, viewSizeWidth, touchX, touchY);
    }

    // Each set bit in mask keeps the source's value instead of the given argument.
    public static AdTouch copy$default(AdTouch adTouch, int viewPositionX, int viewPositionY, int viewSizeHeight,
            int viewSizeWidth, int touchX, int touchY, int mask, Object obj) {
        // Example: mask 0x30 keeps the source's touchX and touchY while the four view values come
        // from the arguments; mask 0x3F returns an equal copy of the source.
        return adTouch.copy((mask & 1) != 0 ? adTouch.viewPositionX : viewPositionX,
                (mask & 2) != 0 ? adTouch.viewPositionY : viewPositionY,
                (mask & 4) != 0 ? adTouch.viewSizeHeight : viewSizeHeight,
                (mask & 8) != 0 ? adTouch.viewSizeWidth : viewSizeWidth,
                (mask & 0x10) != 0 ? adTouch.touchX : touchX,
                (mask & 0x20) != 0 ? adTouch.touchY : touchY);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdTouch)) {
            return false;
        }
        AdTouch other = (AdTouch) o;
        // Fields are checked one by one and the first mismatch returns false, so the result
        // depends on all six values and not on their order.
        if (viewPositionX != other.viewPositionX) {
            return false;
        }
        if (viewPositionY != other.viewPositionY) {
            return false;
        }
        if (viewSizeHeight != other.viewSizeHeight) {
            return false;
        }
        if (viewSizeWidth != other.viewSizeWidth) {
            return false;
        }
        if (touchX != other.touchX) {
            return false;
        }
        return touchY == other.touchY;
    }

    @Override
    public int hashCode() {
        // Each field is multiplied by a further power of 31; for example a touch with only touchY
        // = 1 hashes to 1, with only touchX = 1 to 31, and with only viewPositionX = 1 to 31^5 =
        // 28629151.
        return ((((Integer.hashCode(viewPositionX) * 31 + Integer.hashCode(viewPositionY)) * 31
                + Integer.hashCode(viewSizeHeight)) * 31 + Integer.hashCode(viewSizeWidth)) * 31
                + Integer.hashCode(touchX)) * 31 + Integer.hashCode(touchY);
    }

    @Override
    @NotNull
    public String toString() {
        // Lists the fields in constructor order, so height is printed before width.
        return "AdTouch(viewPositionX=" + viewPositionX + ", viewPositionY=" + viewPositionY + ", viewSizeHeight="
                + viewSizeHeight + ", viewSizeWidth=" + viewSizeWidth + ", touchX=" + touchX + ", touchY=" + touchY
                + ")";
    }

}
