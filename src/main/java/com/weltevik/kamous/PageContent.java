/*
 * Shows a dictionary page for a search term inside a WebView. When the device is online and there
 * is no saved state, onCreateView builds a lookup URL from the fragment arguments and runs tasky.
 * Its doInBackground downloads the page, cuts out the result section with AllMatches and strips
 * scripts, ads, dropdowns and link tags. onPostExecute wraps that piece in header and footer and
 * loads it into the WebView. Links tapped in the WebView go through shouldOverrideUrlLoading into
 * a fresh task, and the fields result, suffix and kissm are written from each task's background
 * thread.
 */
package com.weltevik.kamous;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Needs the arguments "mot", which is encoded as the last URL path segment, and "type", which is
 * used as the middle path part. It also needs a hosting activity of class Page whose layout holds
 * frame0 and frame1.
 */
public class PageContent extends Fragment {
	
	WebView webview;
	ConnectionDetector cd;
	
	InputStream is=null;
	String suffix = null;
	String output = null;
	/**
	 * Each task overwrites this with the downloaded body or with the error markup.
	 */
	String result = "";

	int star;
	int fin;
	Handler handler = new Handler();
	Runnable r;
	public String issm;
	public String kissm;
	public String strtext;
	public String lang;
	Boolean isInternetPresent = false;

	
	/**
	 * Joins every match of regex in text, in order and with no separator. For example, pattern
	 * "<b>.*?</b>" on "<b>x</b> y <b>z</b>" gives "<b>x</b><b>z</b>". It returns "" when nothing
	 * matches, and the caller treats that as "no results".
	 */
	public String AllMatches(String text, String regex){

		String s = "";
	    // DOTALL lets "." cross newlines, so one match can span the many lines of the downloaded
	    // HTML. The lazy ".*?" in the callers' patterns still stops each match at the first
	    // closing tag.
	    Matcher m = Pattern.compile(regex,Pattern.DOTALL).matcher(text);
	    List<String> res = new ArrayList<String>();
	    while (m.find()) {
	    	res.add(m.group(0)); // returns the matched text
	    }
	    for(int i=0 ; i<res.size() ; i++){
		       s = s + res.get(i) ;
		      }
	    // Logs at error level on every call, including successful ones.
	    Log.e("Match",s);
		return s;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment3, container, false);
		// These views are looked up in the activity rather than in rootView, so the activity's
		// layout must already contain frame0 and frame1.
		final LinearLayout BarLayout = (LinearLayout) getActivity().findViewById(R.id.frame0);
        final FrameLayout mframe = (FrameLayout) getActivity().findViewById(R.id.frame1);
        
	    cd = new ConnectionDetector(getActivity());
		isInternetPresent = cd.isConnectingToInternet();
		// When offline, only the dialog is shown: no task runs and webview stays unassigned.
		if(!isInternetPresent){
			ContextThemeWrapper mcontext = new ContextThemeWrapper(getActivity(),
                    R.style.Sphinx_ButtonBar_AlertDialog);

            AlertDialog alertDialog = new AlertDialog.Builder(mcontext).create();
			alertDialog.setTitle(getString(R.string.conection_box_title));
			alertDialog.setMessage(getString(R.string.conection_box_msg));
			alertDialog.setIcon(R.drawable.fail);
			alertDialog
					.setButton(getString(R.string.conection_box_btn), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
		}
		else{
		// On recreation with saved state nothing is fetched and webview is not assigned.
		if(savedInstanceState==null){
		      
		      Bundle args = getArguments();
			  issm = args.getString("mot");
			  kissm = args.getString("type");
			 
			  try{
		        // URLEncoder form-encodes a space as "+", but a path needs "%20". So "a b" becomes
		        // "a+b" and then "a%20b". A literal "+" in the input is already "%2B" and is left
		        // alone.
		        strtext = URLEncoder.encode(issm, "utf-8").replace("+", "%20");
		      } catch (UnsupportedEncodingException e) {
		    	  e.printStackTrace();
		      }         
		      // The system property "kamous.site" replaces the default host. With type
		      // "dict/ar-ar" and word "a b", the URL is host + "/ar/dict/ar-ar/a%20b/".
		      String Myurl =System.getProperty("kamous.site", "https://www.almaany.com")+"/ar/"+kissm+"/"+strtext+"/";
		      
		    	  // The page is fetched off the UI thread. onPostExecute stores it in the activity
		    	  // and loads it into webview.
		    	  tasky.execute(Myurl);	     
		      // Assigning this after execute still works, because onPostExecute runs on the main
		      // thread and so cannot run before this method returns.
		      webview = (WebView) rootView.findViewById(R.id.webview);
		      
		      webview.setWebViewClient(new WebViewClient() {
		    	  
		    @Override
		    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
		    	// The bar stays visible during the fetch and is hidden by onPageFinished once the
		    	// trimmed HTML has loaded.
		    	BarLayout.setVisibility(View.VISIBLE);
		    			// A new task is built because an AsyncTask can execute only once, and
		    			// tasky belongs to the first page.
		    			new task().execute(url);
		        	// Returning true stops the WebView from opening the live page itself. The
		        	// task's onPostExecute loads the fetched and trimmed HTML instead.
		        	return true;
		    }
		    
		    
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);
		        BarLayout.setVisibility(View.GONE);
		    }
		}); 
		}
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only tasky is cancelled. Tasks started from links are not kept anywhere. A cancelled
		// AsyncTask does not reach onPostExecute.
		if (tasky != null && tasky.getStatus() == AsyncTask.Status.RUNNING) {
			tasky.cancel(true);
		}
	}

	/**
	 * Created together with the fragment, so each fragment instance has exactly one first-page
	 * task.
	 */
	AsyncTask<String,Integer,String> tasky = new task();
	class task extends AsyncTask<String,Integer,String> {
	        /**
	         * This field shadows the fragment's webview, which is why onPostExecute writes
	         * PageContent.this.webview.
	         */
	        private WebView webview;
	       
			@Override
	        protected String doInBackground(String... params) {
	
			      
			    try  {
			      InputStream is = null;
			      URL url = new URL(params[0]);
			      URLConnection urlConn = url.openConnection();
					// The header is set before connect, because request properties cannot change
					// after connecting.
					urlConn.setRequestProperty("User-Agent", "NewUseAgent/1.0");
			     // A non-HTTP URL, such as a file: URL, throws here. The outer IOException catch
			     // turns that into the error markup.
			     if (!(urlConn instanceof HttpURLConnection))
			       throw new IOException ("Not an HTTP connection");        
			     try
			     {
			     HttpURLConnection httpConn =
			       (HttpURLConnection) urlConn;
			     httpConn.setAllowUserInteraction (false);
			     httpConn.setInstanceFollowRedirects (true);
			     httpConn.setRequestMethod ("GET");
			     httpConn.connect ();
			     int responseCode = httpConn.getResponseCode ();
			     // Only a 200 response assigns is. For any other code is stays null, reading it
			     // throws, and the inner catch logs it and sets the error markup.
			     if (responseCode == HttpURLConnection.HTTP_OK)
			       is = httpConn.getInputStream ();
			    // Decodes the body with the platform default charset.
			    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			    StringBuilder sb = new StringBuilder();
			    String line = null;
			    while ((line = reader.readLine()) != null) 
			    {
			    // readLine drops line endings. This restores them, and the cleanup step later
			    // strips them again.
			    sb.append(line + "\n");
			    }
			    is.close();
			    result = sb.toString();
			      }
			    catch (Exception e) {
			      Log.e("log_tag", "Error converting result "+e.toString());
			      // Every failure branch stores this same markup. It matches neither extraction
			      // pattern, so the user ends up seeing the no-results block.
			      result = "<results status=\"error\"><msg>Can't connect to server</msg></results>";} 

			    } 
			   catch (UnsupportedEncodingException e) {
			   	   Log.e("log_tag", "Error converting result 1 " + e.toString());
			   	   result = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			   }
			   catch (MalformedURLException e) {
			   	   Log.e("log_tag", "Error converting result 2 " + e.toString());
			   	   result = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			   }
			   catch (IOException e) {
			   	   Log.e("log_tag", "Error converting result 3 " + e.toString());
			   	   result = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			   }
			    
			    // The type is read again from the arguments here, from the background thread.
			    kissm = getArguments().getString("type");
			  // For dict/ar-ar the cut runs from each section heading to the first following
			  // "</ol>". For other types it runs from each panel div to the first "</table>".
			  if(kissm.equals("dict/ar-ar")){
			      suffix = AllMatches(result, "<h1 class=\"section\"(.*?)</ol>");
			      
			  } else{
			      suffix = AllMatches(result, "<div class=\"panel panel-default\"(.*?)</table>");
			    	  
			  }
			      
			      // An empty result from AllMatches, for example after a failed download, is
			      // replaced by a fixed no-results block.
			      if(suffix.equals("")){
			    	suffix = "<div class=\"panel-body text-center\"><h1 class=\"section\">آسف ... لا توجد نتائج</h1><span >حاول مرة أخرى بكلمة ثانية</span></div>"; 
			      } else{

			    	  // The dict/ar-ar cut is wrapped in a panel-body div. Other cuts end at
			    	  // "</table>", so two closing div tags are appended after them.
			    	  if(kissm.equals("dict/ar-ar"))
					      suffix = "<div class=\"panel-body\">" + suffix + "</div>";
			    	  else
					      suffix = suffix + "</div></div>";
					  
				      // Newlines must go first. The later patterns are not DOTALL, so a script or
				      // ad block that spanned lines would otherwise not match.
				      suffix = suffix.replaceAll("(\r\n|\n)", "");
					  suffix = suffix.replaceAll("<script.*?</script>", "");
					  suffix = suffix.replaceAll("<div id='div-gpt-ad.*?</div>", "");
					  suffix = suffix.replaceAll("<button class=\"btn btn-primary dropdown-toggle\".*?</ul>", "");
					  // Removes opening and closing anchor tags but keeps their text, so the
					  // entries show as plain text instead of links.
					  suffix = suffix.replaceAll("<a.*?>", "");
					  suffix = suffix.replaceAll("</a.*?>", "");  
			      }
			      
			      return suffix;
	        }
	 
	        protected void onPostExecute(String file) {
	        	// Holds the piece most recently loaded by any task.
	        	output = file;
	        	// Only the first page, not one opened from a link, is the one to save.
	        	if (this == tasky) ((Page)getActivity()).setMyhtmlsave(output);
	        	// The null base URL means relative links in the piece have no base to resolve
	        	// against.
	        	PageContent.this.webview.loadDataWithBaseURL(null, header+output+footer, "text/html", "UTF-8", null);
	        }
	}
	/**
	 * Sets up right-to-left text with an Amiri web font, falling back to Tahoma, Arial and
	 * sans-serif. It hides .panel-heading and .list-inline and styles section headings, labels,
	 * tables and pagination.
	 */
	String header = "<!DOCTYPE html> <html lang=\"en\"> <head> <meta charset=\"utf-8\"> <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"> <style> @font-face {     font-family: \"Amiri\";     font-style: normal;     font-weight: 400;     src: local(\"Amiri\"), local(\"Amiri-Regular\"), url(\"https://fonts.gstatic.com/s/amiri/v7/Pmj8RyKsUWpsaz_klfK4LA.woff2\") format(\"woff2\");     unicode-range: U+600-6FF, U+200C-200E, U+2010-2011, U+FB50-FDFF, U+FE80-FEFC; } @font-face {     font-family: \"Amiri\";     font-style: normal;     font-weight: 400;     src: local(\"Amiri\"), local(\"Amiri-Regular\"), url(\"https://fonts.gstatic.com/s/amiri/v7/k2MEYNRoSfd5tdYW9SpWiA.woff2\") format(\"woff2\");     unicode-range: U+0-FF, U+131, U+152-153, U+2C6, U+2DA, U+2DC, U+2000-206F, U+2074, U+20AC, U+2212, U+2215, U+E0FF, U+EFFD, U+F000; } @font-face {     font-family: \"Amiri\";     font-style: normal;     font-weight: 700;     src: local(\"Amiri Bold\"), local(\"Amiri-Bold\"), url(\"https://fonts.gstatic.com/s/amiri/v7/mmHwJz0KRs9eU5Fnp3rH_hTbgVql8nDJpwnrE27mub0.woff2\") format(\"woff2\");     unicode-range: U+600-6FF, U+200C-200E, U+2010-2011, U+FB50-FDFF, U+FE80-FEFC; } @font-face {     font-family: \"Amiri\";     font-style: normal;     font-weight: 700;     src: local(\"Amiri Bold\"), local(\"Amiri-Bold\"), url(\"https://fonts.gstatic.com/s/amiri/v7/8b_RNX_MuT-wzF5O8XZEVvesZW2xOQ-xsNqO47m55DA.woff2\") format(\"woff2\");     unicode-range: U+0-FF, U+131, U+152-153, U+2C6, U+2DA, U+2DC, U+2000-206F, U+2074, U+20AC, U+2212, U+2215, U+E0FF, U+EFFD, U+F000; } body {     direction: rtl; \tfont-family: \"Amiri\",Tahoma,Arial,sans-serif; \tmargin: 0;     padding: 0;     background-color: #f9f9f9;     font-size: 18px; \tpadding: 5px; } .panel-heading { \tdisplay:none; } .panel-heading h1,h2,h3 { \tcolor: #1a4057;     font-size: 20px; \tpadding:2px 10px; \tborder-radius: 5px; \tborder:1px solid #d9dadb; \tbackground-color: #fff; \ttext-align: center;     font-weight: 700;     margin: 0 0 10px; } .list-inline { \tdisplay:none; } .panel-body { \tpadding:0px 5px; } .panel-body h1.section { \tcolor: #1a4057;     font-size: 20px; \tpadding:2px 10px; \tborder-radius: 5px; \tborder:1px solid #d9dadb; \tbackground-color: #fff; \ttext-align: center;     font-weight: 700;     margin: 0 0 10px; } label {     display: inline-block;     font-weight: 700; \tcolor: #82461C;     margin-bottom: 5px;     max-width: 100%; } .meaning-results {     margin: 30px 5px 10px 0;     padding: 0 20px 0 0; } .meaning-results li {     margin: 0; } .meaning-results ul {     margin: 0;     padding: 0 10px 0 0; } .table-bordered {     border: 1px solid #ddd; } .table {     margin-bottom: 20px;     max-width: 100%;     width: 100%; } .table-bordered > thead > tr > td, .table-bordered > thead > tr > th { \tborder: 1px solid #ddd; \tbackground-color: #FCF6E1; } .table-bordered > tbody > tr > td, .table-bordered > tbody > tr > th, .table-bordered > tfoot > tr > td, .table-bordered > tfoot > tr > th { \tborder: 1px solid #ddd; \tbackground-color: #fff; } .text-center {     text-align: center; } .pagination {     text-align: center; \tborder-radius: 4px; } .pagination > li {     display: inline; \tmargin: 3px; } .pagination > li:last-child > a, .pagination > li:last-child > span {     border-radius: 4px 0 0 4px; } .pagination > li > a, .pagination > li > span {     background-color: #fff;     border: 1px solid #ddd;     color: #82461C;     padding: 6px 12px;     position: relative;     text-decoration: none; } .pagination > li:first-child > a, .pagination > li:first-child > span {     border-radius: 0 4px 4px 0; } .pagination > .active > a, .pagination > .active > a:focus, .pagination > .active > a:hover, .pagination > .active > span, .pagination > .active > span:focus, .pagination > .active > span:hover {     background-color: #82461C;     border: 1px solid #82461C;     color: #fff;     cursor: default;     z-index: 2; } </style> </head> <body>";
	/**
	 * Closes the body and html elements that header opens.
	 */
	String footer = "</body></html>";
}
