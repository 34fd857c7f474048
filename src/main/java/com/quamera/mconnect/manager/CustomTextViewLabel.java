/*
 * A label text view that reads textStyle from its XML attributes and sets one of two bundled asset
 * fonts when it is constructed.
 */
package com.quamera.mconnect.manager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextViewLabel extends TextView {
	public Typeface FONT_NAME;

	public CustomTextViewLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] textStyleAttr = new int[] { android.R.attr.textStyle };
    	// Requesting only textStyle makes it index 0; when the XML omits it, getInt returns 0,
    	// equal to Typeface.NORMAL.
    	TypedArray a = context.obtainStyledAttributes(attrs, textStyleAttr);
    	// Make use of the attr returned 
    	int textStyle = a.getInt(0, 0);
        a.recycle();

        // The field is per instance and starts null, so this branch runs on each construction and
        // loads the asset again.
        if (FONT_NAME == null) {
        	if(textStyle == Typeface.NORMAL){

        		FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/tt0142m_N.ttf");
        	}else if(textStyle == Typeface.BOLD){

        		FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/tt0144m_B.ttf");
        	}
            // With a textStyle of italic (2) or bold-italic (3), neither branch runs and null is
            // passed to setTypeface.
            this.setTypeface(FONT_NAME);

        }
    }

}
