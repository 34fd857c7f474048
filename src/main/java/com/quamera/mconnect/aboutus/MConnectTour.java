/*
 * Shows a swipeable tour of tutorial images under a header that greets the user and shows their
 * last login. onCreate reads a HomeModel from the launching intent's "homeModel" extra and
 * restores the current page from saved state, then intializeUI builds the header and pager. Pages
 * come from ImagePagerAdapter, which looks up each drawable by name and decodes it reduced towards
 * screen size. Both the back button and, when the first-launch preference is "1", reaching the
 * last page finish this activity and open MainTabControllerDesign2 with the same HomeModel.
 */
package com.quamera.mconnect.aboutus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.home.MainTabControllerDesign2;
import com.quamera.mconnect.manager.Headermanager;
import com.quamera.mconnect.manager.MConnectPreference;
import com.quamera.mconnect.manager.SlidingManager;
import com.quamera.mconnect.model.HomeModel;
import com.quamera.mconnect.slidinglib.SlidingMenu;
import com.quamera.mconnect.utils.IIntentConstants;
import com.quamera.mconnect.utils.Utils;

public class MConnectTour extends Activity implements View.OnClickListener,
		IIntentConstants {
	/**
	 * Bundle key under which onSaveInstanceState stores the pager's current page and onCreate
	 * reads it back.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

	ImageView back;
	LinearLayout mImageHolder;
	HomeModel mHomeModel;
	TextView tvUserDetails;
	TextView tvLastLogin;
	/**
	 * Page to show first: 0 on a fresh start, the saved value after recreation; intializeUI
	 * applies it, so it must be set before that call.
	 */
	int pagerPosition = 0;
	int position_chack;
	private Activity context;
	private RelativeLayout relativeMain;
	private SlidingManager slidingManager;
	private Headermanager headermanager;
	private RelativeLayout header;
	private SlidingMenu slidingMenu;

	String[] imageNames;

	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.about_mconnect_process);
		// The launching intent must carry extras with a "homeModel" entry, because intializeUI
		// reads the user name and last login date from it.
		mHomeModel = (HomeModel) getIntent().getExtras().getSerializable(
				"homeModel");
		// Restored before intializeUI so that setCurrentItem there uses the saved page rather than
		// 0.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		intializeUI();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// pager is only assigned in intializeUI, so this relies on onCreate having completed.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		// Only the header's left button is registered with this listener.
		if (v == back) {
			Intent homeIntent = new Intent(this,
					MainTabControllerDesign2.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("homeModel", mHomeModel);
			homeIntent.putExtras(bundle);
			// Finishing first removes the tour from the back stack, so Back from the home screen
			// does not return here.
			finish();
			startActivity(homeIntent);
		}
	}

	private void intializeUI() {

		header = (RelativeLayout) findViewById(R.id.relativeHeader);

		headermanager = new Headermanager(context, "About Us");
		headermanager.getHeader(header, 4);
		headermanager.setButtonLeftSelector(R.drawable.backbutton,
				R.drawable.backbutton);
		relativeMain = (RelativeLayout) findViewById(R.id.relativeMain);
		mImageHolder = (LinearLayout) findViewById(R.id.relativeImageholder);
		// The back button is the header's left button, fetched after its selector drawables are
		// set.
		back = headermanager.getLeftButton();
		tvUserDetails = headermanager.getTvuserDetails();
		tvLastLogin = headermanager.getTvLastLogin();

		tvUserDetails.setText("Welcome " + mHomeModel.getUser_name_tx());
		// The stored last-login value is reformatted by Utils with the two given date patterns
		// before display.
		tvLastLogin
				.setText("last login on "
						+ Utils.formatDateWithInputyyyymmddhhmmss(
								mHomeModel.getLast_login_dt(),
								"dd/MM/yyyy HH:mm", "yyyyMMdd-HHmmss"));
		back.setOnClickListener(this);
		// Names are resolved to drawables in instantiateItem; the array length also fixes the
		// last-page index that onPageScrolled checks, 4 for these five names.
		imageNames = new String[] { "tutorial1", "tutorial2", "tutorial3",
				"tutorial4", "tutorial5", };

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(imageNames));
		// Applied after the adapter is set, because the pager needs the adapter's count to move to
		// a page.
		pager.setCurrentItem(pagerPosition);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// On first launch, scrolling to the last page opens the home screen
				if (MConnectPreference.getFirstLaunch(MConnectTour.this)
						.equals("1")) {
					// onPageScrolled fires repeatedly while paging; position is the page at the
					// left edge, so with five pages this matches once page 4 is reached.
					if (position == imageNames.length - 1) {
						Intent homeIntent = new Intent(MConnectTour.this,
								MainTabControllerDesign2.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("homeModel", mHomeModel);
						homeIntent.putExtras(bundle);
						finish();
						startActivity(homeIntent);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * Supplies one page per image name, each inflated from item_pager_image_alter with a
	 * downsampled bitmap.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		/**
		 * Returns the largest power of two for which both halved dimensions, divided by it, stay
		 * above the request. Example: a 4320x7680 image for a 1080x1920 screen halves to
		 * 2160x3840; at 1 both exceed, so it becomes 2; at 2 the height gives 1920, not above
		 * 1920, so 2 is returned.
		 */
		public int calculateInSampleSize(BitmapFactory.Options options,
				int reqWidth, int reqHeight) {

			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			// An image no larger than the request in either dimension keeps a sample size of 1,
			// i.e. full resolution.
			if (height > reqHeight || width > reqWidth) {

				final int halfHeight = height / 2;
				final int halfWidth = width / 2;

				while ((halfHeight / inSampleSize) > reqHeight
						&& (halfWidth / inSampleSize) > reqWidth) {
					inSampleSize *= 2;
				}
			}

			return inSampleSize;
		}

		public Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {

			final BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass only fills outWidth and outHeight; no pixel memory is allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resId, options);

			// The request size is the screen's, so a larger image is decoded at a reduced size.
			options.inSampleSize = calculateInSampleSize(options,
					res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels);
			// The flag must be cleared, otherwise the second decode would again return no bitmap,
			// only bounds.
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeResource(res, resId, options);
		}

		ImagePagerAdapter(String[] images) {
			this.images = images;
			// Uses the enclosing activity's inflater.
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the page view that instantiateItem added and returned.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(
					R.layout.item_pager_image_alter, view, false);
			ImageView PhotoView = (ImageView) imageLayout
					.findViewById(R.id.image);
			PhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// getIdentifier returns 0 when no drawable has that name; the page is then added with
			// no bitmap set.
			int resIdIcon = context.getResources().getIdentifier(
					images[position], "drawable", context.getPackageName());
			if (resIdIcon != 0) {
				PhotoView.setImageBitmap(decodeSampledBitmapFromResource(
						getResources(), resIdIcon));
			}
			// The page view is added to the pager and also returned as its key, which
			// isViewFromObject compares against.
			view.addView(imageLayout);

			return imageLayout;

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Keys are the page views themselves, so equality identifies the page.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No adapter state is saved, and restoreState ignores whatever it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

	}

}
