package com.example.tapiwa.zimsecprep;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;

public class Font {

    public SpannableString convertToZimsecPrepFont(String text){
        SpannableString ret = new SpannableString(text);
        // The span covers the whole text, and exclusive bounds keep the typeface off text inserted
        // at either end later.
        ret.setSpan (new TypefaceSpan("fonts/sans_serif.ttf"), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ret;
    }
}
