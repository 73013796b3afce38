package com.weltevik.kamous;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start screen: a word, a dictionary type and a search button that opens Page, the saved words
 * under them, and the Welcome fragment on a plain start.
 */
public class MainActivity extends Activity {

	ListView FavList;

	DatabaseHandler db = new DatabaseHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		final EditText Word = (EditText) findViewById(R.id.word);
		final Spinner Type = (Spinner) findViewById(R.id.type);
		FavList = (ListView) findViewById(R.id.favorites);

		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent OpenPage = new Intent(MainActivity.this, Page.class);
				OpenPage.putExtra("mot", Word.getText().toString());
				OpenPage.putExtra("type", (String) Type.getSelectedItem());
				startActivity(OpenPage);
			}
		});

		FavList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent OpenFavorit = new Intent(MainActivity.this, PageFavorit.class);
				OpenFavorit.putExtra("mot", (String) parent.getItemAtPosition(position));
				startActivity(OpenFavorit);
			}
		});

		// PageFavorit sets "fav" after a delete: the screen then opens on the list, without Welcome.
		if (savedInstanceState == null && getIntent().getStringExtra("fav") == null) {
			getFragmentManager().beginTransaction().add(R.id.container, new Welcome()).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is read again each time the screen comes back, after a save or a delete.
		List<String> words = new ArrayList<String>();
		for (Contact contact : db.getAllContacts()) {
			words.add(contact.getIssm());
		}
		FavList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, words));
	}
}
