/*
 * Displays text in bold. Built in code, it bolds its current typeface. Inflated from XML through
 * either attribute constructor, it loads a bold font file from the app's assets and applies it
 * with bold style, so that asset file must be present. Each view instance loads the font again.
 */
package com.evnefen.educationclub.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTXT extends TextView {
    public CustomTXT(Context context) {
        super(context);
        this.setTypeface(this.getTypeface(), Typeface.BOLD);
    }
    public CustomTXT(Context context, AttributeSet attrs){
        super(context,attrs);
        Typeface typeface=Typeface.createFromAsset(context.getAssets(),"gandom-bold.ttf");
        this.setTypeface(typeface,Typeface.BOLD);
    }
    public CustomTXT(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        Typeface typeface=Typeface.createFromAsset(context.getAssets(),"gandom-bold.ttf");
        this.setTypeface(typeface,Typeface.BOLD);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
