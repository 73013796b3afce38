/*
 * Seeds the favourites with one saved word, opens MainActivity, clicks that word in its list and
 * builds the PageFavorit the click started, so every test begins on that saved page. Tests then
 * press PageFavorit's buttons, call its WebView client and options menu, and answer the dialogs
 * these raise through answer. They check the database, the latest toast and the intent started
 * next.
 */
package com.weltevik.kamous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A saved word opened from MainActivity's list in PageFavorit. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/**
	 * The HTML stored for the word; the WebView's loaded data must contain it unchanged.
	 */
	private static final String POST = "<div class=\"panel-body\"><h1 class=\"section\">بحر</h1><ol><li>ocean</li></ol></div>";

	private PageFavorit favorit;

	@Before
	public void openSavedWord() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// performItemClick(0) below relies on this row being the first entry in MainActivity's
		// list.
		db.addContact(new Contact("بحر", "dict/ar-en", POST));
		db.close();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.favorites);
		shadowOf(list).performItemClick(0);
		// The intent is the one MainActivity's item listener built with the "mot" extra, so
		// PageFavorit starts as Android would start it.
		favorit = Robolectric.buildActivity(PageFavorit.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static void answer(int button) {
		// The latest dialog is the one just raised by a button or menu item; idling then runs the
		// work its listener posts to the main looper.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheSavedWordAndRefusesLinks() {
		assertEquals("بحر", ((TextView) favorit.findViewById(R.id.title)).getText().toString());
		assertEquals("dict/ar-en", ((TextView) favorit.findViewById(R.id.subtitle0)).getText().toString());
		WebView webview = favorit.findViewById(R.id.webview1);
		assertTrue(shadowOf(webview).getLastLoadDataWithBaseURL().data.contains(POST));

		// True means the WebView does not follow the link itself; PageFavorit answers with the
		// favori_del_fail text as a toast.
		assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "https://example.org/"));
		assertEquals(favorit.getString(R.string.favori_del_fail), ShadowToast.getTextOfLatestToast());
		// A finished load, even with a null url, shows the WebView and hides frame0.
		shadowOf(webview).getWebViewClient().onPageFinished(webview, null);
		assertEquals(View.VISIBLE, webview.getVisibility());
		assertEquals(View.GONE, favorit.findViewById(R.id.frame0).getVisibility());
	}

	@Test
	public void theAdShowsOnceLoaded() {
		// Idling runs the Runnable that AdView's loadAd posts, whose onAdLoaded call is what makes
		// adView visible.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, favorit.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void deleteConfirmedRemovesTheWordAndReturnsToTheList() {
		favorit.findViewById(R.id.button2).performClick();
		// The positive button confirms the delete.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertNull(new DatabaseHandler(favorit).getContact("بحر"));
		assertEquals(favorit.getString(R.string.favori_del_ok), ShadowToast.getTextOfLatestToast());

		Intent next = shadowOf(favorit).getNextStartedActivity();
		// MainActivity skips adding Welcome when "fav" is set, so its container holds no fragment,
		// and the list is empty since the only row is gone.
		assertEquals("0", next.getStringExtra("fav"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(0, ((ListView) main.findViewById(R.id.favorites)).getCount());
		assertNull(main.getFragmentManager().findFragmentById(R.id.container));
	}

	@Test
	public void deleteCancelledKeepsTheWord() {
		favorit.findViewById(R.id.button2).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		// The negative button leaves the row with its post as saved.
		assertEquals(POST, new DatabaseHandler(favorit).getContact("بحر").getPost());
	}

	@Test
	public void backFinishes() {
		favorit.findViewById(R.id.button1).performClick();
		assertTrue(favorit.isFinishing());
	}

	@Test
	public void quitMenuGoesHomeOrToTheStorePage() {
		RoboMenu menu = new RoboMenu(favorit);
		favorit.onCreateOptionsMenu(menu);
		favorit.onOptionsItemSelected(menu.findItem(R.id.action_settings));
		// Positive sends the user to the home screen; negative opens the store page for the app's
		// package.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(favorit).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		favorit.onOptionsItemSelected(menu.findItem(R.id.action_settings));
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("market://details?id=com.weltevik.kamous", shadowOf(favorit).getNextStartedActivity().getDataString());
	}
}
