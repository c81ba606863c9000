/*
 * Lays out a RelativeLayout as a square whose side equals the width it is offered, whatever height
 * the parent proposes.
 */
package com.prilebex.superpowereffectphotoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SuperpowerDynamicSquareLayout extends RelativeLayout {

    public SuperpowerDynamicSquareLayout(Context context) {
        super(context);
    }

    public SuperpowerDynamicSquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SuperpowerDynamicSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so children are measured against a square
        // area rather than the real height spec.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }
}
