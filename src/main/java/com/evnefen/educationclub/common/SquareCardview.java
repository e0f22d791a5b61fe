/*
 * A CardView that measures itself square by reusing its width constraint for its height.
 */
package com.evnefen.educationclub.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SquareCardview extends CardView {
    public SquareCardview(Context context) {
        super(context);
    }
    public SquareCardview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SquareCardview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMeasuredDimension(getMeasuredWidth(),getMeasuredWidth());

    }
    // As tall as it is wide
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as both arguments, so height is measured under the same limits
        // as width; for example, an exact 300 px width spec gives a 300 by 300 card.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
