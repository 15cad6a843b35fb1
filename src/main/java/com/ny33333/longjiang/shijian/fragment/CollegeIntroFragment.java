/*
 * Shows a college's introduction page. It reads the "college" extra from the activity, fills the
 * name fields, loads the logo at the size suffix from the collegeLogoSize string resource, and
 * renders the intro text as HTML. Inline images in that HTML are resolved by URLImageParser.
 */
package com.ny33333.longjiang.shijian.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.ny33333.longjiang.shijian.R;
import com.ny33333.longjiang.shijian.adapter.AsyncImageLoader;
import com.ny33333.longjiang.shijian.beans.College;
import com.ny33333.longjiang.shijian.common.URLImageParser;

public class CollegeIntroFragment extends MyFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHeader2("学院介绍");

		College college = (College) getActivity().getIntent().getSerializableExtra("college");

		TextView txtName = (TextView) mView.findViewById(R.id.txtName);
		txtName.setText(college.getName());

		TextView txtEName = (TextView) mView.findViewById(R.id.txtEName);
		txtEName.setText(college.getName_en());

		// The logo is requested only when the image name is non-null and non-empty. Otherwise the
		// layout's default logo stays.
		if (college.getImage() != null && !college.getImage().equals("")) {
			final ImageView logo = (ImageView) mView.findViewById(R.id.logo);
			AsyncImageLoader imageLoader = new AsyncImageLoader();
			imageLoader.loadDrawable(getActivity(),
					college.getImage() + getResources().getString(R.string.collegeLogoSize),
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							// The logo is replaced only by a drawable with positive intrinsic
							// width.
							if (imageDrawable != null && imageDrawable.getIntrinsicWidth() > 0) {
								logo.setImageDrawable(imageDrawable);
							}
						}
					});
		}

		TextView txtIntro = (TextView) mView.findViewById(R.id.txtIntro);
		// With the scrolling movement method, long intro text scrolls inside the TextView.
		txtIntro.setMovementMethod(ScrollingMovementMethod.getInstance());
		URLImageParser imageParser = new URLImageParser(getActivity(), txtIntro);
		// Html.fromHtml passes each img source to imageParser, which is bound to txtIntro. The
		// null tag handler leaves unknown tags unhandled.
		Spanned content = Html.fromHtml(college.getIntro(), imageParser, null);
		txtIntro.setText(content);
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_college_intro;
	}
}
