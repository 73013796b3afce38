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
		
		// Kept as a float, so fractional densities such as 1.5 or 0.75 give the exact height in dp.
		final float density = getActivity().getResources().getDisplayMetrics().density;
		// Show the logo only when the layout is taller than 600dp
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
		new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				All.post(new Runnable() {
					public void run() {
						float dpHeight = dpFromPx(density, All.getHeight());
					if(dpHeight >600) imgLogo.setVisibility(View.VISIBLE);
					else if(dpHeight <=600) imgLogo.setVisibility(View.GONE);
					}
				});
			}
		});
		
		return rootView;
	}
	
	/**
	 * Converts a length in pixels to dp at the given display density.
	 */
	public static float dpFromPx(final float density, final float px) {
		return px / density;
	}
}
