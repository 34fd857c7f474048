package com.quamera.mconnect.slidinglib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu of behind width on the left of the activity's content; toggle moves the content
 * aside to show the menu and back to hide it.
 */
public class SlidingMenu extends FrameLayout {

	private View menu, content;
	/**
	 * touchModeAbove starts at 1, so a swipe opens the menu until setTouchModeAbove(2) is called.
	 */
	private int behindWidth, touchModeAbove = 1;
	private boolean showing, swiped;
	private float downX, downY;
	private final int touchSlop;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * The menu always sits on the left (mode 0), the only mode the app sets.
	 */
	public void setMode(int mode) {
	}

	/**
	 * 1: a sideways swipe over the content opens the menu; 2: it does not (the content needs the
	 * swipe, e.g. a pager). A swipe back always closes an open menu.
	 */
	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/**
	 * Must be called before setMenu.
	 */
	public void setBehindWidth(int width) {
		behindWidth = width;
	}

	public void setMenu(View view) {
		menu = view;
		// The menu stays hidden until toggle. Index 0 puts it under the content, which is added
		// later and drawn on top of it.
		menu.setVisibility(View.GONE);
		addView(menu, 0, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Moves the activity's content view (the child of android.R.id.content) into this menu beside
	 * the menu view. slideStyle and actionbarOverlay are accepted as the app passes them.
	 */
	public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
		// Call this after the activity's layout is set, since the first child of
		// android.R.id.content is the view that gets moved.
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		showing = !showing;
		menu.setVisibility(showing ? View.VISIBLE : View.GONE);
		// The content shifts right by exactly behindWidth, so the whole menu of that width is
		// uncovered.
		content.setTranslationX(showing ? behindWidth : 0);
	}

	public boolean isMenuShowing() {
		return showing;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			// One gesture toggles at most once. While swiped is set, the rest of the gesture goes
			// to no child.
			swiped = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !swiped) {
			// A swipe must pass the touch slop and be more sideways than vertical. Opening needs a
			// rightward move and touch mode 1; closing needs a leftward move in any mode.
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
					&& (showing ? dx < 0 : dx > 0 && touchModeAbove == 1)) {
				swiped = true;
				toggle();
				// The children already saw the down and maybe some moves. A cancel ends their
				// gesture, so no click fires after the toggle.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
		}
		// Down is always taken so the moves of a swipe over an idle part of the screen arrive here.
		return swiped || super.dispatchTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
	}
}
