/*
 * Holds app-wide static values: the storage folder path, a list of color strings, two mutable
 * color codes and a number-check helper. setColorCode and setRandomColor each set COLOR_CODE to a
 * color and COLOR_CODE_TITLE to that same color with alpha 220.
 */
package com.dalbetix.myclothes;

import android.graphics.Color;
import android.graphics.Paint;

public class Constants
{
    /**
     * This is the app's own data directory; ClothesManager.saveBitmapToPNG writes its PNG files
     * under it.
     */
    public static final String CLOTHES_PATH = "/data/data/com.dalbetix.myclothes/MyClothes";

    public static int COLOR_CODE = 0;
    public static int COLOR_CODE_TITLE = 0;

    public static int TYPE_COUNT = 1000;

    public static int getColorCode()
    {
        return COLOR_CODE;
    }

    public static final String[] COLOR_LIST = new String[]{"#FFADC5","#FFA9B0","#CCD1FF","#FC9EBD","#A8C8F9"
                                                          ,"#C2E0BA","#ECAFB5","#BBD1E8","#A9E2C5","#C6D6F7"
                                                          ,"#FFBDBD","#9197B5","#9EDDD0","#2ED7D2","#98DFD8"
                                                          ,"#F7B9D9","#AB95D4","#9DDDE9","#FFAFCC"};

    /**
     * For example, "3.5" and "1e3" give true and "abc" gives false. A null argument throws
     * NullPointerException rather than returning false.
     */
    public static boolean isStringDouble(String s) {
            try {
                Double.parseDouble(s);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
    }

    public static void setColorCode(Paint paint)
    {
        // COLOR_CODE is read before setAlpha, so it keeps the paint's own alpha. setAlpha also
        // changes the caller's paint object.
        COLOR_CODE = paint.getColor();
        paint.setAlpha(220);
        COLOR_CODE_TITLE = paint.getColor();
    }

    public static void setRandomColor()
    {
        Paint paint = new Paint();

        // The same fixed color is used on every call.
        paint.setColor(Color.parseColor("#387ff2"));

        COLOR_CODE = paint.getColor();
        paint.setAlpha(220);
        COLOR_CODE_TITLE = paint.getColor();
    }
}
