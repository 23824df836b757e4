package com.km.girlfriendstickers.editor;

import android.graphics.Bitmap;

/**
 * One entry of the layer list: the sticker's index and a small thumbnail of it.
 */
public class StickerLayer {
    /**
     * Both fields keep their defaults, 0 and null, until set.
     */
    private int index;
    private Bitmap bitmap;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
