/*
 * Extends the platform text view with compound drawables and a custom font path set from XML. Both
 * are read from a single styled-attribute lookup that is recycled after the last value is taken,
 * and the text transformation is then cleared.
 */
package com.melvato.easyfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import ext.font.core.FontAttrs;
import ext.font.core.FontLoader;

public class TextView extends android.widget.TextView {
    public String fontPath;

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An absent attribute set skips all customisation, including the transformation reset at
        // the end.
        if (attrs == null) return;

        TypedArray attributeArray = context.obtainStyledAttributes(attrs, FontAttrs.TextView);

        Drawable drawableLeft = attributeArray.getDrawable(FontAttrs.TextView_drawableLeftCompat);
        Drawable drawableRight = attributeArray.getDrawable(FontAttrs.TextView_drawableRightCompat);
        Drawable drawableBottom = attributeArray.getDrawable(FontAttrs.TextView_drawableBottomCompat);
        Drawable drawableTop = attributeArray.getDrawable(FontAttrs.TextView_drawableTopCompat);

        // Sets the image. This may be null.
        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);

        fontPath = attributeArray.getString(FontAttrs.TextView_font_path);

        if(fontPath != null && !fontPath.isEmpty()) {
            Typeface font = FontLoader.getInstance().getTypeface(context, fontPath);
            setTypeface(font);
        }

        // Recycling must follow every read, since the array cannot be used after it is returned to
        // the pool.
        attributeArray.recycle();

        setTransformationMethod(null); // keep the text's own letter case
    }
}
