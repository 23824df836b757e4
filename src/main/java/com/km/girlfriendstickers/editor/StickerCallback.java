package com.km.girlfriendstickers.editor;

/**
 * Receives taps on the sticker panel.
 */
public interface StickerCallback {
    // position is the index into the sticker resource array.
    void onStickerClick(int position);
}
