package com.weltevik.kamous;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Welcome screen. Both texts use the app font, and the logo shows only when the layout is tall
 * enough.
 */
public class Welcome extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment4, container, false);
		
		final TextView fish2 = (TextView) rootView.findViewById(R.id.fish2);
		TextView fish3 = (TextView) rootView.findViewById(R.id.fish3);
		
		final String app_font = getString(R.string.app_font);

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), app_font);
		fish2.setTypeface(tf);
		fish3.setTypeface(tf);
		
		final LinearLayout All = (LinearLayout) rootView.findViewById(R.id.All);
		
		final ImageView imgLogo = (ImageView) rootView.findViewById(R.id.imgLogo);
		
		// The cast truncates the density, so 1.5 becomes 1 and 2.625 becomes 2. At 1.5 a 900 px
		// layout counts as 900 dp, not 600. Below 1.0 the value is 0.
		final int density = (int) getActivity().getResources().getDisplayMetrics().density;
		// Show the logo only when the layout is taller than 600dp
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
		new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				All.post(new Runnable() {
					public void run() {
						float dpHeight = dpFromPx(density, All.getHeight());
					// With density 0 and height 0 the division gives NaN, which fails both tests,
					// so visibility is left unchanged. A nonzero height gives Infinity, which
					// shows the logo.
					if(dpHeight >600) imgLogo.setVisibility(View.VISIBLE);
					else if(dpHeight <=600) imgLogo.setVisibility(View.GONE);
					}
				});
			}
		});
		
		return rootView;
	}
	
	/**
	 * Float divided by int, so a density of 0 yields Infinity or NaN instead of throwing.
	 */
	public static float dpFromPx(final int density, final float px) {
		return px / density;
	}
}
