package com.quatenix.util;

import android.content.Context;

/**
 * display size util
 */
public class DisplayUtil {

    /**
     * Sizes handed to this class are assumed to be laid out for density 1.5.
     */
    private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;

    private Context mContext;


    /**
     * Must be called before either conversion, which otherwise dereference a null context.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * scales a size given for the HDPI density to the current display density
     * 
     * @param size size at HDPI density
     * @return size at current density
     */
    public int DPFromPixel(int size) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // At density 3.0, 30 becomes 30 / 1.5 * 3.0 = 60; the cast truncates toward zero.
        return (int) (((float) size / DEFAULT_HDIP_DENSITY_SCALE) * scale);
    }

    /**
     * scales a size given for the current display density to the HDPI density
     * 
     * @param size size at current density
     * @return size at HDPI density
     */
    public int PixelFromDP(int size) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Inverse of DPFromPixel: at density 3.0, 60 becomes 30; truncation can lose one unit on a
        // round trip.
        return (int) (((float) size / scale) * DEFAULT_HDIP_DENSITY_SCALE);
    }

}
