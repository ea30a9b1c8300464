// Stand-in for RongCloud IMKit's AndroidEmoji (not served): a small fixed emoji table, in the order of the
// rc_emoji_description array; each drawable draws the emoji character.
package io.rong.imkit.emoticon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * IMKit's AndroidEmoji is set up with init(Context) and loads its table from app resources, but
 * this stub needs no init and serves only the fixed 24-entry array. So getEmojiSize gives 24, and
 * getEmojiCode throws for an index outside 0..23 where getEmojiDrawable returns null.
 */
public class AndroidEmoji {
    private static final int[] CODES = {
            0x1F600, 0x1F602, 0x1F603, 0x1F609, 0x1F60A, 0x1F60D, 0x1F618, 0x1F60B,
            0x1F61B, 0x1F60E, 0x1F60F, 0x1F614, 0x1F622, 0x1F62D, 0x1F620, 0x1F631,
            0x1F633, 0x1F634, 0x1F637, 0x1F44D, 0x1F44C, 0x1F44F, 0x2764, 0x1F339
    };

    public static int getEmojiSize() {
        return CODES.length;
    }

    public static int getEmojiCode(int index) {
        return CODES[index];
    }

    public static Drawable getEmojiDrawable(Context context, int index) {
        if (index < 0 || index >= CODES.length) return null;
        return new EmojiDrawable(new String(Character.toChars(CODES[index])),
                (int) (28 * context.getResources().getDisplayMetrics().density));
    }

    private static class EmojiDrawable extends Drawable {
        private final String text;
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        EmojiDrawable(String text, int size) {
            this.text = text;
            this.size = size;
            paint.setTextSize(size * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawText(text, getBounds().exactCenterX(), getBounds().exactCenterY() + size * 0.3f, paint);
        }

        @Override
        public int getIntrinsicWidth() { return size; }

        @Override
        public int getIntrinsicHeight() { return size; }

        @Override
        public void setAlpha(int alpha) { paint.setAlpha(alpha); }

        @Override
        public void setColorFilter(ColorFilter filter) { paint.setColorFilter(filter); }

        @Override
        public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    }
}
