/*
 * An edit field that chooses between two bundled asset fonts by the textStyle set in its XML and
 * applies the choice during construction.
 */
package com.quamera.mconnect.manager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {
	public Typeface FONT_NAME;

	public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] textStyleAttr = new int[] { android.R.attr.textStyle };
    	// The array holds just textStyle, so index 0 reads it, with 0, Typeface.NORMAL, as the
    	// default when the attribute is absent.
    	TypedArray a = context.obtainStyledAttributes(attrs, textStyleAttr);
    	// Make use of the attr returned 
    	int textStyle = a.getInt(0, 0);
        a.recycle();

        // FONT_NAME is a fresh instance field, still null at this point, so the font is loaded for
        // every new instance.
        if (FONT_NAME == null) {
        	if(textStyle == Typeface.NORMAL){
        		
        		FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/tt0142m_N.ttf");
        	}else if(textStyle == Typeface.BOLD){
        		
        		FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/tt0144m_B.ttf");
        	}
            // A textStyle other than NORMAL or BOLD, for example italic (2), reaches this call
            // with FONT_NAME still null.
            this.setTypeface(FONT_NAME);

        }
    }

}
