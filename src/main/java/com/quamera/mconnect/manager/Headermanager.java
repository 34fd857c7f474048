/*
 * Builds a shared header bar for an activity. The constructor only stores the activity and heading
 * text; getHeader then inflates the header layout, binds its child views, writes the heading and
 * pins the header to the top of a given RelativeLayout. setHeading and setButtonLeftSelector use
 * views that only initializeUI assigns, so getHeader must run before them. The left button image
 * is a state list that shows one drawable while pressed and another while enabled.
 */
package com.quamera.mconnect.manager;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamera.mconnect.R;

import java.io.Serializable;

public class Headermanager implements Serializable {

	/**
	 * Used for both inflation and resource lookup; setContext replaces it for later calls.
	 */
	private Activity context;
	private ImageView mLeftImage;
	private TextView mHeading;
	private TextView tvuserDetails;
	private TextView tvLastLogin;
	public View headerView;
	private LayoutInflater inflator;
	RelativeLayout mainHeader;
	private String heading;
	private RelativeLayout.LayoutParams relativeParams;

	public Headermanager(Activity context, String heading) {
		this.context = context;
		inflator = LayoutInflater.from(context);
		this.heading = heading;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		// mHeading is null until getHeader has run, so calling this earlier throws a
		// NullPointerException.
		this.mHeading.setText(heading);
		this.heading = heading;
	}

	public ImageView getLeftImage() {
		return mLeftImage;
	}

	public void setLeftImage(ImageView mLeftImage) {
		this.mLeftImage = mLeftImage;
	}

	public TextView getTvuserDetails() {
		return tvuserDetails;
	}

	public void setTvuserDetails(TextView tvuserDetails) {
		this.tvuserDetails = tvuserDetails;
	}

	public TextView getTvLastLogin() {
		return tvLastLogin;
	}

	public void setTvLastLogin(TextView tvLastLogin) {
		this.tvLastLogin = tvLastLogin;
	}

	public int getHeader(RelativeLayout headerHolder, int tag) {
		initializeUI(tag);
		// The header's layout params are supplied here, because initializeUI inflates it without a
		// parent.
		relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		headerHolder.addView(headerView, relativeParams);

		// Returns the id the layout gives the header root, which the holder now contains.
		return headerView.getId();
	}

	private void initializeUI(int tag) {
		// The inflater is rebuilt from getContext, so an activity set through setContext after
		// construction is used for the layout.
		inflator = LayoutInflater.from(this.getContext());
		headerView = inflator.inflate(R.layout.common_header_single, null);
		mainHeader = (RelativeLayout) headerView
				.findViewById(R.id.relative_header);

		mHeading = (TextView) headerView.findViewById(R.id.heading);
		mLeftImage = (ImageView) headerView.findViewById(R.id.btn_left);

		tvuserDetails = (TextView) headerView.findViewById(R.id.tvuserDetails);
		tvLastLogin = (TextView) headerView.findViewById(R.id.tvLastLogin);

		// Shows the text passed to the constructor or to the most recent setHeading.
		mHeading.setText(heading);

	}

	public ImageView getLeftButton() {
		return this.mLeftImage;
	}

	public void setLeftButton(ImageView left) {
		this.mLeftImage = left;
	}

	public void setButtonLeftSelector(int normalStateResID, int pressedStateResID) {
		// mLeftImage comes from initializeUI unless replaced by setLeftImage or setLeftButton, so
		// getHeader or one of those setters must come first.
		mLeftImage
				.setImageDrawable(getButtonDrawableByScreenCathegory(
						normalStateResID, pressedStateResID));
	}

	public Drawable getButtonDrawableByScreenCathegory(int normalStateResID,
			int pressedStateResID) {

		// mutate gives these drawables their own state, so changes to them do not carry over to
		// other users of the same resources.
		Drawable state_normal = context.getResources()
				.getDrawable(normalStateResID).mutate();

		Drawable state_pressed = context.getResources()
				.getDrawable(pressedStateResID).mutate();

		StateListDrawable stateListDrawable = new StateListDrawable();
		// A StateListDrawable uses the first state set that matches, so pressed is added before
		// enabled; a pressed, enabled button therefore shows state_pressed.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				state_pressed);
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled },
				state_normal);

		return stateListDrawable;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public Activity getContext() {
		return context;
	}

}
