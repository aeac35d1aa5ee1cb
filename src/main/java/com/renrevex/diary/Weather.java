/*
 * Maps a weather code from 0 to 6 to its drawable and draws it into an ImageView, in a normal size
 * or a small size. The codes index both arrays directly, so the constants and the array entries
 * must stay in the same order.
 */
package com.renrevex.diary;

import android.util.Log;
import android.widget.ImageView;

public class Weather {
    private static final boolean DEBUG = false;
    private static final String TAG = "Weather";

    private static void log(String s) {
        if (DEBUG) Log.d(TAG, s);
    }

    public static int NONE = 0;
    public static int SUNNY = 1;
    public static int FINE = 2;
    public static int CLOUDY = 3;
    public static int RAINY = 4;
    public static int SNOW = 5;
    public static int THUNDER = 6;

    private static final int[] WEATHER_DRAWABLE_RES = {
            R.drawable.img_weather_none,
            R.drawable.img_weather_sunny,
            R.drawable.img_weather_fine,
            R.drawable.img_weather_cloudy,
            R.drawable.img_weather_rainy,
            R.drawable.img_weather_snow,
            R.drawable.img_weather_thunder,
    };

    private static final int[] WEATHER_SMALL_DRAWABLE_RES = {
            0,
            R.drawable.img_weather_sunny_b,
            R.drawable.img_weather_fine_b,
            R.drawable.img_weather_cloudy_b,
            R.drawable.img_weather_rainy_b,
            R.drawable.img_weather_snow_b,
            R.drawable.img_weather_thunder_b,
    };

    /**
     * A negative code, or a code at or past the array length, leaves the image unchanged; code 3,
     * for example, shows the cloudy drawable.
     */
    public static void showImage(ImageView iv, int weather) {
        if (weather < 0) {
            return;
        }

        try {
            if (weather < WEATHER_DRAWABLE_RES.length) {
                iv.setImageResource(WEATHER_DRAWABLE_RES[weather]);
            }
        } catch (Exception e) {
            log("Exception: " + e.getMessage());
        }
    }

    /**
     * Code 0 maps to resource 0 in the small table, so NONE leaves the view's current image in
     * place. Exceptions are caught and logged only when DEBUG is true.
     */
    public static void showSmallImage(ImageView iv, int weather) {
        if (weather < 0) {
            return;
        }

        try {
            if (weather < WEATHER_SMALL_DRAWABLE_RES.length) {
                int resId = WEATHER_SMALL_DRAWABLE_RES[weather];
                if (resId != 0) {
                    iv.setImageResource(resId);
                }
            }
        } catch (Exception e) {
            log("Exception: " + e.getMessage());
        }
    }
}
