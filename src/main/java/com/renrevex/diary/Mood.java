/*
 * Maps mood codes 0 to 6 to full-size and small drawables by using the code as an array index.
 * showImage and showSmallImage look up their own table and set the resource on the given view.
 * Negative or out-of-range codes leave the view unchanged. NONE has no small drawable, so
 * showSmallImage leaves the view's current image in place for it.
 */
package com.renrevex.diary;

import android.widget.ImageView;

public class Mood {
    private static final boolean DEBUG = false;
    private static final String TAG = "Mood";

    public static int NONE  = 0;
    public static int SAD   = 1;
    public static int SMILE = 2;
    public static int LAUGH = 3;
    public static int CUTE  = 4;
    public static int DEVIL = 5;
    public static int DAZE  = 6;

    /**
     * Indexed by mood code, so the order must match the constants above.
     */
    private static final int[] MOOD_DRAWABLE_RES = new int[] {
            R.drawable.img_mood_none,
            R.drawable.img_mood_sad,
            R.drawable.img_mood_smile,
            R.drawable.img_mood_laugh,
            R.drawable.img_mood_cute,
            R.drawable.img_mood_devil,
            R.drawable.img_mood_daze
    };

    /**
     * The 0 entry at index NONE means no small image; showSmallImage skips it.
     */
    private static final int[] MOOD_SMALL_DRAWABLE_RES = new int[] {
            0,
            R.drawable.img_mood_sad_b,
            R.drawable.img_mood_smile_b,
            R.drawable.img_mood_laugh_b,
            R.drawable.img_mood_cute_b,
            R.drawable.img_mood_devil_b,
            R.drawable.img_mood_daze_b
    };

    public static void showImage(ImageView imageView, int mood) {
        if (mood < 0) {
            return;
        }

        // Any exception from setting the resource, such as a null imageView, is caught and logged,
        // not thrown.
        try {
            if (mood < MOOD_DRAWABLE_RES.length) {
                imageView.setImageResource(MOOD_DRAWABLE_RES[mood]);
            }
        } catch (Exception ex) {
            log("Exception: " + ex.getMessage());
        }
    }

    public static void showSmallImage(ImageView imageView, int mood) {
        if (mood < 0) {
            return;
        }

        try {
            if (mood < MOOD_SMALL_DRAWABLE_RES.length) {
                int res = MOOD_SMALL_DRAWABLE_RES[mood];
                if (res != 0) {
                    imageView.setImageResource(res);
                }
            }
        } catch (Exception ex) {
            log("Exception: " + ex.getMessage());
        }
    }

    private static void log(String msg) {}
}
