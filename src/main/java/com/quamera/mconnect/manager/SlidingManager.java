/*
 * Builds and attaches a side menu for a FragmentActivity. initSlidingMenu calls initView to
 * inflate the menu layout and bind its views, then configures a SlidingMenu with that view and
 * attaches it to the activity. The logout item closes the menu and opens a confirmation dialog.
 * The logout click and setTouchModeAboveCustom both use slidingMenu, which only initSlidingMenu
 * assigns.
 */
package com.quamera.mconnect.manager;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.dialogs.ConfirmationDialog;
import com.quamera.mconnect.slidinglib.SlidingMenu;

public class SlidingManager {

	private FragmentActivity context;
	private ListView listSlidermenu;
	private LayoutInflater inflater;
	private TextView logOut;
	private View view;
	private RelativeLayout relative;
	private SlidingMenu slidingMenu;

	public SlidingManager(FragmentActivity context) {
		this.context = context;
	}

	public SlidingMenu initSlidingMenu() {
		// initView must come first, since setMenu below needs the view it inflates.
		initView();
		slidingMenu = new SlidingMenu(context);
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setBehindWidth((int) context.getResources().getDimension(
				R.dimen.sliderWidth));

		slidingMenu.setMenu(view);
		// The activity is stored at construction; attaching adds the menu to that activity.
		slidingMenu.attachToActivity(context, 0,
				false);

		return slidingMenu;
	}

	public void initView() {
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(
				R.layout.activity_main_tab_controller_design2_left, null);
		relative = (RelativeLayout) view.findViewById(R.id.relative_content);
		listSlidermenu = (ListView) view.findViewById(R.id.list_slidermenu);
		logOut = (TextView) view.findViewById(R.id.logOut);

		// slidingMenu is read when the click happens, so it is set only if initSlidingMenu ran;
		// after initView alone, a click would hit null.
		logOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("Logout", "Logout clicked....");

				slidingMenu.toggle();
				// "308" is the logout confirmation request
				new ConfirmationDialog(context,
						"308").show();
			}
		});
	}

	public ListView getlistSlidermenu() {
		// Null until initView has run.
		return this.listSlidermenu;
	}

	public void setTouchModeAboveCustom(int touchMode) {
		// slidingMenu is null until initSlidingMenu runs, so this must come after it.
		slidingMenu.setTouchModeAbove(touchMode);
	}

}
