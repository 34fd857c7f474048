/*
 * A text view that loads a bundled font chosen by the textStyle attribute; its bold case loads a
 * different asset from the other custom views.
 */
package com.quamera.mconnect.manager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextViewWithFuturaBkBTBook extends TextView {
	public Typeface FONT_NAME;

	public CustomTextViewWithFuturaBkBTBook(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] textStyleAttr = new int[] { android.R.attr.textStyle };
    	// Index 0 of the array is textStyle, the only attribute asked for; a missing value reads
    	// as 0, Typeface.NORMAL.
    	TypedArray a = context.obtainStyledAttributes(attrs, textStyleAttr);
    	// Make use of the attr returned 
    	int textStyle = a.getInt(0, 0);
        a.recycle();

        // FONT_NAME is an instance field that is still null here, so each new view loads its font
        // from assets.
        if (FONT_NAME == null) {
        	if(textStyle == Typeface.NORMAL){
        		FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/tt0142m_N.ttf");
        	}else if(textStyle == Typeface.BOLD){

        		FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/13242.ttf");
        	}
            // Styles other than NORMAL and BOLD, such as italic (2), leave FONT_NAME null for this
            // call.
            this.setTypeface(FONT_NAME);

        }
    }

}
