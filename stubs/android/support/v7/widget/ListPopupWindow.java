// Stand-in for appcompat-v7's android.support.v7.widget.ListPopupWindow (appcompat-v7 is not
// served on Maven Central); it hands on to the framework's android.widget.ListPopupWindow.
package android.support.v7.widget;

import android.content.Context;

public class ListPopupWindow extends android.widget.ListPopupWindow {

	/**
	 * Only the Context constructor exists here, while appcompat's class also has AttributeSet and
	 * style constructors.
	 */
	public ListPopupWindow(Context context) {
		super(context);
	}
}
