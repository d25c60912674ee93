/*
 * Re-exports the generated styleable arrays and attribute indices for Button, EditText and
 * TextView, covering the four compat drawables and the font_path attribute of each widget. As with
 * any styleable, each int is an index into the TypedArray obtained with its own array.
 */
package ext.font.core;

import com.prilarix.android.procountor.R;

/**
 * The font widgets' attribute sets, as declared in res/values/attrs.xml.
 */
public final class FontAttrs {
    /**
     * The five Button_ indices below belong to this array and must not be used with the EditText
     * or TextView arrays.
     */
    public static final int[] Button = R.styleable.Button;
    public static final int Button_drawableLeftCompat = R.styleable.Button_drawableLeftCompat;
    public static final int Button_drawableRightCompat = R.styleable.Button_drawableRightCompat;
    public static final int Button_drawableTopCompat = R.styleable.Button_drawableTopCompat;
    public static final int Button_drawableBottomCompat = R.styleable.Button_drawableBottomCompat;
    public static final int Button_font_path = R.styleable.Button_font_path;
    /**
     * Pairs only with the EditText_ indices below.
     */
    public static final int[] EditText = R.styleable.EditText;
    public static final int EditText_drawableLeftCompat = R.styleable.EditText_drawableLeftCompat;
    public static final int EditText_drawableRightCompat = R.styleable.EditText_drawableRightCompat;
    public static final int EditText_drawableTopCompat = R.styleable.EditText_drawableTopCompat;
    public static final int EditText_drawableBottomCompat = R.styleable.EditText_drawableBottomCompat;
    public static final int EditText_font_path = R.styleable.EditText_font_path;
    /**
     * Pairs only with the TextView_ indices below.
     */
    public static final int[] TextView = R.styleable.TextView;
    public static final int TextView_drawableLeftCompat = R.styleable.TextView_drawableLeftCompat;
    public static final int TextView_drawableRightCompat = R.styleable.TextView_drawableRightCompat;
    public static final int TextView_drawableTopCompat = R.styleable.TextView_drawableTopCompat;
    public static final int TextView_drawableBottomCompat = R.styleable.TextView_drawableBottomCompat;
    public static final int TextView_font_path = R.styleable.TextView_font_path;
}
