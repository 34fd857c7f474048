/*
 * Presents the terms-of-use disclaimer and lets the user continue only once the acceptance
 * checkbox is ticked. Continuing updates the first-launch preference and moves on to MConnectTour,
 * carrying the HomeModel passed in. Backing out closes the hosting activity as well.
 */
package com.quamera.mconnect.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.aboutus.MConnectTour;
import com.quamera.mconnect.manager.MConnectPreference;
import com.quamera.mconnect.model.HomeModel;
import com.quamera.mconnect.utils.IIntentConstants;

public class DisclaimerDialog extends Dialog implements View.OnClickListener,IIntentConstants {

	public Activity c;
	public Dialog d;
	public RelativeLayout yes;
	HomeModel mHomeModel;
	CheckBox mCheckBoxDis;
	TextView tvCheckBoxDis; 

	public DisclaimerDialog(Activity activity,HomeModel mHomeModel) {
		super(activity);
		this.c = activity;
		this.mHomeModel = mHomeModel;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.disclaimer_dialog);
		yes = (RelativeLayout) findViewById(R.id.relBtn);

		yes.setOnClickListener(this);
		// The button stays disabled until the checkbox listener set up in init enables it.
		yes.setEnabled(false);
		init();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismiss();

		c.finish();
	}


	private void init(){

		mCheckBoxDis = (CheckBox) findViewById(R.id.checkBoxDis);
		tvCheckBoxDis = (TextView) findViewById(R.id.tvCheckBoxDis);

		String htmlString = "I accept the Terms of Use listed on <a href=\"https://merchantconnect.example/login\">https://merchantconnect.example/login</a>"; 

		tvCheckBoxDis.setText(Html.fromHtml(htmlString));
		// Needed for the anchor in the HTML text to respond to taps.
		tvCheckBoxDis.setMovementMethod(LinkMovementMethod.getInstance());
		mCheckBoxDis.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Mirrors the checked state onto the continue button, so unticking the box
				// disables it again.
				if(mCheckBoxDis.isChecked())
				{
					yes.setEnabled(true);
				}
				else {
					yes.setEnabled(false);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// The first-launch flag moves from "0" to "1"; any other stored value is overwritten with
		// "2".
		if(MConnectPreference.getFirstLaunch(c).equals("0")){
			MConnectPreference.saveFirstLaunch("1", c);
		}else {
			MConnectPreference.saveFirstLaunch("2", c);
		}

		Intent homeIntent = new Intent(c,MConnectTour.class);
		Bundle bundle = new Bundle();
		// HomeModel travels as a Serializable extra under "homeModel".
		bundle.putSerializable("homeModel", mHomeModel);
		homeIntent.putExtras(bundle);
		dismiss();
		// The host activity is finished before the next screen starts, so going back from
		// MConnectTour does not return here.
		c.finish();
		c.startActivity(homeIntent);

	}
}
