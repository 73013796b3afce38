/*
 * Runs the search end to end against a local DictionarySite HTTP server whose address the tests
 * put in the kamous.site system property. Each lookUp types a word, picks a spinner position in
 * MainActivity, clicks search and builds the Page from the started intent. The page arrives after
 * setup returns, so tests poll with shown until PageContent's WebView is handed new data. They
 * then check the cleaned HTML, links, the no-network dialog and saving.
 */
package com.weltevik.kamous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

import site.DictionarySite;

/** MainActivity's search opens Page, whose PageContent reads the stand-in site on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LookUpTest {

	private HttpServer site;
	private String base;

	@Before
	public void startSite() throws Exception {
		// Port 0 takes a free port, so base is built from the port the server actually got.
		site = DictionarySite.start(0);
		base = "http://127.0.0.1:" + site.getAddress().getPort();
		System.setProperty("kamous.site", base);
	}

	@After
	public void stopSite() {
		site.stop(0);
		// Cleared so that a later test never reaches this test's server.
		System.clearProperty("kamous.site");
	}

	/**
	 * type is a spinner position: position 0 gives "dict/ar-ar" and position 1 gives "dict/ar-en",
	 * as the tests below assert.
	 */
	static Page lookUp(String word, int type) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.word)).setText(word);
		((Spinner) main.findViewById(R.id.type)).setSelection(type);
		main.findViewById(R.id.search).performClick();
		return Robolectric.buildActivity(Page.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static LoadDataWithBaseURL loaded(Page page) {
		// This is PageContent's WebView; Page's own webview1 is hidden.
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
	}

	/** Lets the UI thread run until the WebView is handed a page other than before, and returns it. */
	static String shown(Page page, LoadDataWithBaseURL before) throws InterruptedException {
		// At most 500 rounds of 10 ms sleep plus idle, about five seconds. The comparison is by
		// reference, so any new loadDataWithBaseURL call ends the loop even with identical HTML.
		// If nothing arrives, the old data is returned, or with a null start the call throws.
		for (int i = 0; i < 500 && loaded(page) == before; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return loaded(page).data;
	}

	private static void assertCleaned(String html) {
		// DictionarySite puts every one of these into the pages it builds, so finding one means
		// cleaning left it in.
		for (String left : new String[] { "<script", "div-gpt-ad", "<a ", "</a>", "dropdown-toggle" }) {
			assertFalse(left + " is left", html.contains(left));
		}
	}

	@Test
	public void eachTypeShowsItsMeaningsCleaned() throws Exception {
		Page page = lookUp("كتاب", 0);
		assertEquals("dict/ar-ar", page.kissm);
		String html = shown(page, null);
		// The h1 survives with its link removed, which leaves the word directly inside the
		// heading.
		assertTrue(html.contains("<h1 class=\"section\">كتاب</h1>") && html.contains("القرآن الكريم"));
		assertCleaned(html);

		html = shown(lookUp("كتاب", 1), null);
		assertTrue(html.contains("<td>book</td>") && html.contains("<td>scripture</td>"));
		assertCleaned(html);
	}

	@Test
	public void aWordTheSiteLacksShowsNoResults() throws Exception {
		// The site has no meanings for this word, so its page has neither block and what is shown
		// carries the no-results text.
		assertTrue(shown(lookUp("قمر", 0), null).contains("لا توجد نتائج"));
	}

	@Test
	public void withNoNetworkTheDialogShowsAndNothingIsFetched() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network, ConnectionDetector reports false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Page page = lookUp("كتاب", 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Nothing was fetched: no HTML was handed on for saving and the WebView was never loaded.
		assertNull(page.myhtmlsave);
		assertNull(loaded(page));
	}

	@Test
	public void theScreenIsUpWhileTheSiteIsStillAnswering() throws Exception {
		final CountDownLatch answer = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", exchange -> {
			try {
				// The handler blocks for up to five seconds, until countDown, so the request is
				// still open while Page's setup runs.
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// A 404 with length -1 sends no body; the page shown for it is the no-results text.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		slow.start();
		System.setProperty("kamous.site", "http://127.0.0.1:" + slow.getAddress().getPort());
		Page page = lookUp("كتاب", 0);
		// Setup has returned while the server is still holding the request, so nothing is loaded
		// yet.
		assertNull(loaded(page));
		answer.countDown();
		assertTrue(shown(page, null).contains("لا توجد نتائج"));
		slow.stop(0);
	}

	@Test
	public void aLinkIsFetchedAndShownInPlace() throws Exception {
		Page page = lookUp("كتاب", 0);
		WebView webview = page.findViewById(R.id.webview);
		String link = base + "/ar/dict/ar-ar/" + URLEncoder.encode("بحر", "utf-8") + "/";
		shown(page, null);
		LoadDataWithBaseURL first = loaded(page);
		// True means the WebView does not navigate itself: the old data stays loaded and frame0
		// shows until the fetched page is handed over.
		assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, link));
		assertSame(first, loaded(page));
		assertEquals(View.VISIBLE, page.findViewById(R.id.frame0).getVisibility());
		assertTrue(shown(page, first).contains("الماء الكثير الملح"));
		// The finished load hides frame0 again.
		shadowOf(webview).getWebViewClient().onPageFinished(webview, link);
		assertEquals(View.GONE, page.findViewById(R.id.frame0).getVisibility());

		// A link the site answers with 404 shows no results, not the page before it.
		first = loaded(page);
		// "/ar/" does not match DictionarySite's word path, so it answers 404.
		shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, base + "/ar/");
		assertTrue(shown(page, first).contains("لا توجد نتائج"));
	}

	@Test
	public void saveStoresTheShownHtmlUnderTheWordOnce() throws Exception {
		Page page = lookUp("بحر", 1);
		String html = shown(page, null);
		// Two clicks still leave one row, because the insert replaces on the issm key.
		page.findViewById(R.id.button2).performClick();
		page.findViewById(R.id.button2).performClick();
		DatabaseHandler db = new DatabaseHandler(page);
		Contact saved = db.getContact("بحر");
		// The saved post is a part of the shown HTML, found with contains.
		assertTrue(saved.getPost().contains("ocean") && html.contains(saved.getPost()));
		assertEquals("dict/ar-en", saved.getKissm());
		assertEquals(1, db.getAllContacts().size());
		assertEquals(page.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast());
		db.close();
	}
}
