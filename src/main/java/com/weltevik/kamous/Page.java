package com.weltevik.kamous;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a word looked up on the dictionary site. PageContent fetches it into frame1, and the
 * second button saves the HTML it showed to the favourites.
 */
public class Page extends Activity {

	public String issm, kissm;
	String myhtmlsave;

	DatabaseHandler db = new DatabaseHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_pages);

		// The word and the dictionary type sent by MainActivity
		Intent GetIntent = getIntent();
		issm = GetIntent.getStringExtra("mot");
		kissm = GetIntent.getStringExtra("type");

		((TextView) findViewById(R.id.title)).setText(issm);
		((TextView) findViewById(R.id.subtitle0)).setText(kissm);
		((TextView) findViewById(R.id.subtitle2)).setText(getString(R.string.save));
		// The page shows in PageContent's own WebView, inside frame1.
		findViewById(R.id.webview1).setVisibility(View.GONE);

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				db.addContact(new Contact(issm, kissm, myhtmlsave));
				Toast.makeText(Page.this, getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
			}
		});

		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString("mot", issm);
			args.putString("type", kissm);
			PageContent content = new PageContent();
			content.setArguments(args);
			getFragmentManager().beginTransaction().add(R.id.frame1, content).commit();
		}
	}

	// PageContent hands on the HTML that it shows, for the save button.
	public void setMyhtmlsave(String myhtmlsave) {
		this.myhtmlsave = myhtmlsave;
	}
}
