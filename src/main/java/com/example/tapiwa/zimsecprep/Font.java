/*
 * Builds text that draws in a font file from the app's assets: a Font holds a context and wraps
 * whole strings in an AssetFontSpan, which loads the typeface when constructed and sets it on the
 * paint for both drawing and measuring.
 */
package com.example.tapiwa.zimsecprep;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class Font {

    private Context mContext;

    public Font(Context context) {
        mContext = context;
    }

    public SpannableString convertToZimsecPrepFont(String text){
        SpannableString ret = new SpannableString(text);
        // Each call makes a new span, so the font file is loaded from assets again; the span
        // covers the whole string.
        ret.setSpan (new AssetFontSpan(mContext), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ret;
    }

    /**
     * Draws and measures text in the app font from assets; a TypefaceSpan only takes a font
     * family name.
     */
    public static class AssetFontSpan extends MetricAffectingSpan {

        private Typeface mTypeface;

        public AssetFontSpan(Context context) {
            mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/sans_serif.ttf");
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(mTypeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(mTypeface);
        }
    }
}
