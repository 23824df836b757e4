package com.km.girlfriendstickers.data;

import com.km.girlfriendstickers.R;

/**
 * Positions passed to onStickerSelected must stay below this array's length.
 */
public class StickerResources {

    // The sticker strip shows these in order; StickerPanel reports a click by its index here.
    public static int[] stickers = new int[]{R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3,
            R.drawable.sticker_4, R.drawable.sticker_5};
}
