/*
 * A button that picks one of two bundled asset fonts from the textStyle given in its XML
 * attributes and applies it once, at construction.
 */
package com.quamera.mconnect.manager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {

public Typeface FONT_NAME;

	public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] textStyleAttr = new int[] { android.R.attr.textStyle };
    	// Only textStyle is requested, so index 0 of the TypedArray is that attribute; getInt
    	// falls back to 0, Typeface.NORMAL, when the XML leaves it out.
    	TypedArray a = context.obtainStyledAttributes(attrs, textStyleAttr);
    	// Make use of the attr returned 
    	int textStyle = a.getInt(0, 0);
        // The value is read before recycle, since the TypedArray must not be used after it is
        // handed back.
        a.recycle();
        

        if (FONT_NAME == null) {
        	if(textStyle == Typeface.NORMAL){
        		FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/tt0142m_N.ttf");
        	}else if(textStyle == Typeface.BOLD){
        		
        		FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/tt0144m_B.ttf");
        	}
        	
            // For a textStyle that is neither NORMAL nor BOLD, such as italic (2), FONT_NAME stays
            // null and null is passed here.
            this.setTypeface(FONT_NAME);

        }
    }

}
