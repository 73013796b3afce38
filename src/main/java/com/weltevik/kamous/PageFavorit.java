/*
 * Shows one saved favorite: the word passed in the launching intent is looked up in the local
 * database, its stored HTML is wrapped in a fixed stylesheet header and a closing footer, and the
 * result is rendered in a WebView. A loading bar stays visible until the WebView reports that the
 * page has finished, then the bar hides and the page shows. A delete button asks for confirmation,
 * removes the entry by the same word and opens the main activity. Taps on links inside the page
 * are blocked. The options menu offers leaving to the home screen or opening the app's store
 * listing.
 */
package com.weltevik.kamous;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class PageFavorit extends Activity {

	/**
	 * Receives the favorite's HTML; hidden until onPageFinished makes it visible.
	 */
	WebView webview ;
	/**
	 * Loading bar shown while the page renders, then hidden by onPageFinished.
	 */
	LinearLayout BarLayout;
	/**
	 * Hidden at creation; after that only the bar and the web view change visibility.
	 */
	FrameLayout PageLayout;
	
	public String strtext;
	/**
	 * issm holds the favorite's word from the intent, and lang holds the subtitle read from the
	 * stored entry.
	 */
	public String title, lang, issm, kissm;
	/**
	 * Stored page body from the database; it is placed between header and footer before loading.
	 */
	String output = null;
	
	private AdView mAdView;
	private FirebaseAnalytics mFirebaseAnalytics;
	ProgressDialog mProgress;
	
	/**
	 * Created during construction with this activity as its context; it is first queried in
	 * onCreate and used again by the delete dialog.
	 */
	DatabaseHandler db = new DatabaseHandler(this);
	
	/**
	 * Opens the document and ends by opening body, so the stored post must be body content only.
	 * The font faces split the Amiri font by unicode range, so Arabic glyphs and Latin glyphs come
	 * from separate files in regular and bold. The body is set right-to-left, and the stylesheet
	 * hides .panel-heading and .list-inline elements found in the stored markup.
	 */
	String header = "<!DOCTYPE html> " + 
	        "<html lang=\"en\"> " +
	        "<head> " +
	        "<meta charset=\"utf-8\"> " +
	        "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"> " +
	        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"> " + 
	        "<style> " +
	        
	        "@font-face { " +
	        "    font-family: \"Amiri\"; " +
	        "    font-style: normal; " +
	        "    font-weight: 400; " +
	        "    src: local(\"Amiri\"), local(\"Amiri-Regular\"), url(\"https://fonts.gstatic.com/s/amiri/v7/Pmj8RyKsUWpsaz_klfK4LA.woff2\") format(\"woff2\"); " +
	        "    unicode-range: U+600-6FF, U+200C-200E, U+2010-2011, U+FB50-FDFF, U+FE80-FEFC; } " +
	        "@font-face { " +
	        "    font-family: \"Amiri\"; " +
	        "    font-style: normal; " +
	        "    font-weight: 400; " +
	        "    src: local(\"Amiri\"), local(\"Amiri-Regular\"), url(\"https://fonts.gstatic.com/s/amiri/v7/k2MEYNRoSfd5tdYW9SpWiA.woff2\") format(\"woff2\"); " +
	        "    unicode-range: U+0-FF, U+131, U+152-153, U+2C6, U+2DA, U+2DC, U+2000-206F, U+2074, U+20AC, U+2212, U+2215, U+E0FF, U+EFFD, U+F000; } " +
	        
	        "@font-face { " +
	        "    font-family: \"Amiri\"; " +
	        "    font-style: normal; " +
	        "    font-weight: 700; " +
	        "    src: local(\"Amiri Bold\"), local(\"Amiri-Bold\"), url(\"https://fonts.gstatic.com/s/amiri/v7/mmHwJz0KRs9eU5Fnp3rH_hTbgVql8nDJpwnrE27mub0.woff2\") format(\"woff2\"); " +
	        "    unicode-range: U+600-6FF, U+200C-200E, U+2010-2011, U+FB50-FDFF, U+FE80-FEFC; } " +
	        "@font-face { " +
	        "    font-family: \"Amiri\"; " +
	        "    font-style: normal; " +
	        "    font-weight: 700; " +
	        "    src: local(\"Amiri Bold\"), local(\"Amiri-Bold\"), url(\"https://fonts.gstatic.com/s/amiri/v7/8b_RNX_MuT-wzF5O8XZEVvesZW2xOQ-xsNqO47m55DA.woff2\") format(\"woff2\"); " +
	        "    unicode-range: U+0-FF, U+131, U+152-153, U+2C6, U+2DA, U+2DC, U+2000-206F, U+2074, U+20AC, U+2212, U+2215, U+E0FF, U+EFFD, U+F000; } " +
	        
	        
	        "body { " + 
	        "    direction: rtl; " +
	        "\tfont-family: \"Amiri\",Tahoma,Arial,sans-serif; " + 
	        "\tmargin: 0; " + 
	        "    padding: 0; " + 
	        "    background-color: #f9f9f9; " +
	        "    font-size: 18px; " +
	        "\tpadding: 5px; } " +
	        
	        ".panel-heading { " +
	        "\tdisplay:none; } " +
	        ".panel-heading h1,h2,h3 { " +
	        "\tcolor: #1a4057; " +
	        "    font-size: 20px; " +
	        "\tpadding:2px 10px; " +
	        "\tborder-radius: 5px; " +
	        "\tborder:1px solid #d9dadb; " +
	        "\tbackground-color: #fff; " +
	        "\ttext-align: center; " +
	        "    font-weight: 700; " +
	        "    margin: 0 0 10px; } " +
	        
	        ".list-inline { " +
	        "\tdisplay:none; } " +
	        ".panel-body { " +
	        "\tpadding:0px 5px; } " +
	        ".panel-body h1.section { " +
	        "\tcolor: #1a4057; " +
	        "    font-size: 20px; " +
	        "\tpadding:2px 10px; " +
	        "\tborder-radius: 5px; " +
	        "\tborder:1px solid #d9dadb; " +
	        "\tbackground-color: #fff; " +
	        "\ttext-align: center; " +
	        "    font-weight: 700; " +
	        "    margin: 0 0 10px; } " +
	        
	        "label { " + 
	        "    display: inline-block; " + 
	        "    font-weight: 700; " +
	 		"\tcolor: #82461C; " +
	 		"    margin-bottom: 5px; " + 
	 		"    max-width: 100%; } " + 
	 		
	        ".meaning-results { " +
	        "    margin: 30px 5px 10px 0; " +
	        "    padding: 0 20px 0 0; } " +
	        
	        ".meaning-results li { " +
	        "    margin: 0; } " +
	        ".meaning-results ul { " +
	        "    margin: 0; " + 
	        "    padding: 0 10px 0 0; } " +
	        
	        
	        ".table-bordered { " +
	        "    border: 1px solid #ddd; } " + 
	        ".table { " + 
	        "    margin-bottom: 20px; " + 
	        "    max-width: 100%; " +
	        "    width: 100%; } " + 

	        ".table-bordered > thead > tr > td, .table-bordered > thead > tr > th { " + 
	 		"\tborder: 1px solid #ddd; " + 
	 		"\tbackground-color: #FCF6E1; } " +
	 		".table-bordered > tbody > tr > td, .table-bordered > tbody > tr > th, .table-bordered > tfoot > tr > td, .table-bordered > tfoot > tr > th { " + 
	        "\tborder: 1px solid #ddd; " + 
	        "\tbackground-color: #fff; } " + 
	        
	        ".text-center { " +
	        "    text-align: center; } " +
	        
	        ".pagination { " +
	        "    text-align: center; " +
	        "\tborder-radius: 4px; } " +
	        
	        ".pagination > li { " +
	        "    display: inline; " +
	        "\tmargin: 3px; } " + 
	        ".pagination > li:last-child > a, .pagination > li:last-child > span { " +
	        "    border-radius: 4px 0 0 4px; } " +
	        ".pagination > li > a, .pagination > li > span { " +
	        "    background-color: #fff; " +
	        "    border: 1px solid #ddd; " +
	        "    color: #82461C; " +
	        "    padding: 6px 12px; " +
	        "    position: relative; " +
	        "    text-decoration: none; } " +
	        ".pagination > li:first-child > a, .pagination > li:first-child > span { " +
	        "    border-radius: 0 4px 4px 0; } " +
	        ".pagination > .active > a, .pagination > .active > a:focus, .pagination > .active > a:hover, .pagination > .active > span, .pagination > .active > span:focus, .pagination > .active > span:hover { " +
	        "    background-color: #82461C; " +
	        "    border: 1px solid #82461C; " +
	        "    color: #fff; " +
	        "    cursor: default; " +
	        "    z-index: 2; } " +
	        
	        
	        "</style> " +
	        "</head> <body>";

	/**
	 * Closes the body and html elements opened at the end of header.
	 */
	String footer = "</body></html>";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_pages);
		
		BarLayout = (LinearLayout) findViewById(R.id.frame0);
		PageLayout = (FrameLayout) findViewById(R.id.frame1);
		
		webview = (WebView) findViewById(R.id.webview1);
		
		// Start state: only the loading bar is visible, and onPageFinished swaps it for the web
		// view.
		PageLayout.setVisibility(View.GONE);
		webview.setVisibility(View.GONE);
		BarLayout.setVisibility(View.VISIBLE);
		
		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// The ad view is made visible only from onAdLoaded, so a failed ad request leaves it in
		// whatever state the layout gives it.
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
	    .build();
		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new AdListener() {
			@Override
		      public void onAdLoaded() {
		          mAdView.setVisibility(View.VISIBLE);
		      }
			});
		
		// On recupere les donnees envoyees depuis la main page
		// Null when the extra is missing. This value is both the database key and the title shown.
		issm = (String) getIntent().getSerializableExtra("mot");
		// On cache les menu bar en haut
		getActionBar().hide();
		
		// On recupere les donnees sauvegardees dans le DB
		Contact favorite = db.getContact(issm);
		// The post is the HTML body to render, and kissm supplies the subtitle text.
		output = favorite.getPost();
		lang = favorite.getKissm();
		
		// On cree un objet new AlertDialog.Builder pour l'employer
		// dans les onclick button
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// On define les texte de vue de la page
		TextView KslamTitle = (TextView) findViewById(R.id.title);
		TextView KslamType = (TextView) findViewById(R.id.subtitle0);
		TextView Loading = (TextView) findViewById(R.id.loading);
		
		// On define la type de police utilisee
		final String app_font = getString(R.string.app_font);
		// The font file name comes from a string resource, and the typeface is applied to the
		// title and loading text but not the subtitle.
		Typeface tf = Typeface.createFromAsset(getAssets(), app_font);
		
		// On applique la police utilisee sur la vue
		KslamTitle.setTypeface(tf);
		Loading.setTypeface(tf);
 
		// On definit les datas sur les vue
		KslamTitle.setText(issm);
		// The title shows the raw lookup word, so it matches the key used for deletion.
		KslamType.setText(lang);
		
		final Button BtBack = (Button) findViewById(R.id.button1);
		final Button BtDelete = (Button) findViewById(R.id.button2);
		
		final TextView DelTitle = (TextView) findViewById(R.id.subtitle2);
		
		// The delete button's icon and label are set here in code rather than in the layout.
		BtDelete.setBackgroundResource(R.drawable.remove);
		DelTitle.setText(getString(R.string.delete));
		
		// On appliquer les evenements onclick
		BtBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Closes this screen and returns to whichever activity started it.
				finish();
			}
		});
		
		BtDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The same builder is reused, so each press sets the title, message and both
				// buttons again before a new dialog is built.
				alertDialog.setTitle(issm);
			    alertDialog.setMessage(getString(R.string.favori_del_msg));
			    alertDialog.setPositiveButton(getString(R.string.favori_del_btn1), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes by the same word that loaded the entry, so the shown favorite is
						// the one removed.
						db.deleteID(issm);
						Toast.makeText(PageFavorit.this, getString(R.string.favori_del_ok),Toast.LENGTH_SHORT).show();
						
						// Opens the main activity with the extra "fav" set to "0" after deleting;
						// this activity itself is not finished here.
						Intent OpenMain = new Intent(PageFavorit.this, MainActivity.class);
						OpenMain.putExtra("fav", "0");
						startActivity(OpenMain);
					}
			    });
			    alertDialog.setNegativeButton(getString(R.string.favori_del_btn2), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling only closes the dialog and leaves the entry and this screen
						// unchanged.
						dialog.dismiss();
					}
				});
			    // create builds a fresh dialog from the builder's current settings on every press.
			    alertDialog.create().show();
			    
				
			}
		});
					
		// The page is handed over as HTML, not as a data URL, so the '#' in its colours stays. If
		// getPost returned null, string concatenation puts the word "null" into the page.
		webview.loadDataWithBaseURL(null, header+output+footer, "text/html", "UTF-8", null);
		
		webview.setWebViewClient(new WebViewClient() {
		// On intercepte un lien sortant de la vue
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    // On bloque le lien
	    Toast.makeText(PageFavorit.this, getString(R.string.favori_del_fail), Toast.LENGTH_SHORT).show();
	            // Returning true stops the WebView from following any tapped link, so the page
	            // never navigates away; a short toast is shown instead.
	            return true;
	        }
	    // Une fois la page chargee, on affiche la vue et on cache la barre de chargement
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs once rendering is done, making the page visible and removing the loading bar in
			// one step.
			webview.setVisibility(View.VISIBLE);
			BarLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu appear.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) 
	    {
		// Only the settings item is handled here; every other id falls through to the superclass.
		case R.id.action_settings:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.quitter_title));
			builder.setMessage(getString(R.string.quitter_desc));
			builder.setIcon(R.drawable.ic_icon);
			builder.setPositiveButton(getString(R.string.quitter_boton1), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			// A home intent with FLAG_ACTIVITY_NEW_TASK brings up the launcher, and finish then
			// closes this screen behind it.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish(); dialog.dismiss();
			}
	        });
			builder.setNegativeButton(getString(R.string.quitter_boton2), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			String str = getPackageName();
			try {
					// Tries the market scheme first, so an installed store app opens the listing
					// for this package name.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + str)));
				} catch (ActivityNotFoundException e) {
					// Reached when no activity handles the market scheme; the same listing is
					// opened as a web page in a browser instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + str)));
					}
				dialog.dismiss();
			}
			});
			builder.create().show();
			// Returning true marks the settings item as consumed, so the superclass is not called
			// for it.
			return true;
		}
		// Unhandled items get the default Activity behaviour.
		return super.onOptionsItemSelected(item);	
	}
}
