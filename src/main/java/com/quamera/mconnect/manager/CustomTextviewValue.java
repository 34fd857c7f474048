/*
 * A value text view that sets one of two bundled asset fonts from the textStyle in its XML
 * attributes when built.
 */
package com.quamera.mconnect.manager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextviewValue extends TextView {
	public Typeface FONT_NAME;
	
	public CustomTextviewValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] textStyleAttr = new int[] { android.R.attr.textStyle };
    	// Only textStyle is looked up, so it sits at index 0, and an absent attribute yields 0,
    	// Typeface.NORMAL.
    	TypedArray a = context.obtainStyledAttributes(attrs, textStyleAttr);
    	// Make use of the attr returned 
    	int textStyle = a.getInt(0, 0);
        a.recycle();

        
		// As a new instance field FONT_NAME is null here, so the asset is loaded for each view.
		if (FONT_NAME == null) {
			if (textStyle == Typeface.NORMAL) {
				FONT_NAME = Typeface.createFromAsset(context.getAssets(),"fonts/tt0142m_N.ttf");
			}else if(textStyle == Typeface.BOLD){
			
				FONT_NAME = Typeface.createFromAsset(context.getAssets(),"fonts/tt0144m_B.ttf");
			}
			// An italic (2) or bold-italic (3) style leaves FONT_NAME null when it is passed here.
			this.setTypeface(FONT_NAME);

		}

	}

}
