/*
 * Hosts a ViewPager that pages through the five tutorial drawables in array order. The inner
 * adapter inflates one image page per position when the pager asks for it, adds the page to the
 * pager, and removes it when the pager discards it.
 */
package com.quamera.mconnect.fragmentmodule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quamera.mconnect.R;

/**
 * The tour's tutorial images in a pager inside the main screen, as MConnectTour shows them; the
 * main screen supplies the header.
 */
public class MConnectTourFragment extends Fragment {
	View root;
	ViewPager pager;
	/**
	 * Page order follows this array, and getCount reads its length, so adding a drawable adds a
	 * page.
	 */
	int[] images = { R.drawable.tutorial1, R.drawable.tutorial2, R.drawable.tutorial3,
			R.drawable.tutorial4, R.drawable.tutorial5 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.about_mconnect_process, container, false);
		pager = (ViewPager) root.findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(inflater));
		return root;
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		ImagePagerAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching so it can be added explicitly below, since the pager
			// expects instantiateItem to put its page in the container.
			View imageLayout = inflater.inflate(R.layout.item_pager_image_alter, view, false);
			ImageView PhotoView = (ImageView) imageLayout.findViewById(R.id.image);
			PhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			PhotoView.setImageResource(images[position]);
			view.addView(imageLayout);
			// The page view itself is the key: isViewFromObject matches it by equality and
			// destroyItem removes it.
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
	}
}
