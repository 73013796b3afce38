package com.weltevik.kamous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import site.DictionarySite;

/** MainActivity's search opens Page, whose PageContent reads the stand-in site on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LookUpTest {

	private HttpServer site;
	private String base;

	@Before
	public void startSite() throws Exception {
		site = DictionarySite.start(0);
		base = "http://127.0.0.1:" + site.getAddress().getPort();
		System.setProperty("kamous.site", base);
	}

	@After
	public void stopSite() {
		site.stop(0);
		System.clearProperty("kamous.site");
	}

	static Page lookUp(String word, int type) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.word)).setText(word);
		((Spinner) main.findViewById(R.id.type)).setSelection(type);
		main.findViewById(R.id.search).performClick();
		return Robolectric.buildActivity(Page.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static String shown(Page page) {
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadData().data;
	}

	private static void assertCleaned(String html) {
		for (String left : new String[] { "<script", "div-gpt-ad", "<a ", "</a>", "dropdown-toggle" }) {
			assertFalse(left + " is left", html.contains(left));
		}
	}

	@Test
	public void eachTypeShowsItsMeaningsCleaned() {
		Page page = lookUp("كتاب", 0);
		assertEquals("dict/ar-ar", page.kissm);
		String html = shown(page);
		assertTrue(html.contains("<h1 class=\"section\">كتاب</h1>") && html.contains("القرآن الكريم"));
		assertCleaned(html);

		html = shown(lookUp("كتاب", 1));
		assertTrue(html.contains("<td>book</td>") && html.contains("<td>scripture</td>"));
		assertCleaned(html);
	}

	@Test
	public void aWordTheSiteLacksShowsNoResults() {
		assertTrue(shown(lookUp("قمر", 0)).contains("لا توجد نتائج"));
	}

	@Test
	public void withNoNetworkTheDialogShowsAndNothingIsFetched() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Page page = lookUp("كتاب", 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(page.myhtmlsave);
		assertNull(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadData());
	}

	@Test
	public void aLinkIsFetchedAndShownInPlace() throws Exception {
		Page page = lookUp("كتاب", 0);
		WebView webview = page.findViewById(R.id.webview);
		String link = base + "/ar/dict/ar-ar/" + URLEncoder.encode("بحر", "utf-8") + "/";
		assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, link));
		assertTrue(shown(page).contains("الماء الكثير الملح"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.frame0).getVisibility());
		shadowOf(webview).getWebViewClient().onPageFinished(webview, link);
		assertEquals(View.GONE, page.findViewById(R.id.frame0).getVisibility());
	}

	@Test
	public void saveStoresTheShownHtmlUnderTheWordOnce() {
		Page page = lookUp("بحر", 1);
		page.findViewById(R.id.button2).performClick();
		page.findViewById(R.id.button2).performClick();
		DatabaseHandler db = new DatabaseHandler(page);
		Contact saved = db.getContact("بحر");
		assertTrue(saved.getPost().contains("ocean") && shown(page).contains(saved.getPost()));
		assertEquals("dict/ar-en", saved.getKissm());
		assertEquals(1, db.getAllContacts().size());
		assertEquals(page.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast());
		db.close();
	}
}
