// Stand-in for the dictionary site, for runs and tests on this machine: a small HTTP server that
// answers GET /ar/<type>/<word>/ with a page built from words.tsv beside this file. From the
// project folder: java stubs/site/DictionarySite.java 8080
package site;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DictionarySite {

	/** Starts the site on 127.0.0.1 at the given port; 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		// One line a word: type, word, and its meanings joined by "|".
		final Map<String, String[]> words = new HashMap<String, String[]>();
		for (String line : Files.readAllLines(Paths.get("stubs/site/words.tsv"), StandardCharsets.UTF_8)) {
			String[] cols = line.split("\t");
			words.put(cols[0] + "/" + cols[1], cols[2].split("\\|"));
		}
		final Pattern path = Pattern.compile("/ar/(.+)/([^/]+)/?");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ar/", exchange -> {
			Matcher m = path.matcher(exchange.getRequestURI().getRawPath());
			if (!m.matches()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			String type = m.group(1), word = URLDecoder.decode(m.group(2), StandardCharsets.UTF_8);
			byte[] body = page(type, word, words.get(type + "/" + word)).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	/**
	 * For dict/ar-ar an h1 section and a list, for other types a panel with a table; like the
	 * real pages, with scripts, ad divs and links in and around the block. A word with no
	 * meanings gives a page with neither block.
	 */
	static String page(String type, String word, String[] meanings) {
		String link = "<a href=\"/ar/" + type + "/" + word + "/\">";
		StringBuilder page = new StringBuilder("<html><head><script>var page = 1;</script></head><body>\n")
				.append("<a href=\"/ar/\">القاموس</a>\n");
		if (meanings != null && type.equals("dict/ar-ar")) {
			page.append("<h1 class=\"section\">").append(link).append(word).append("</a></h1>\n")
					.append("<div id='div-gpt-ad-1'><script>\nshowAd();\n</script></div>\n<ol>\n");
			for (String meaning : meanings) {
				page.append("<li>").append(link).append(meaning).append("</a></li>\n");
			}
			page.append("</ol>\n");
		} else if (meanings != null) {
			page.append("<div class=\"panel panel-default\">\n<div class=\"panel-heading\"><h2>").append(word)
					.append("</h2></div>\n<button class=\"btn btn-primary dropdown-toggle\">+</button>\n")
					.append("<ul class=\"dropdown-menu\"><li>").append(link).append("share</a></li></ul>\n")
					.append("<div id='div-gpt-ad-2'></div><script>\nshowAd();\n</script>\n<table class=\"table\">\n");
			for (String meaning : meanings) {
				page.append("<tr><td>").append(link).append(meaning).append("</a></td></tr>\n");
			}
			page.append("</table>\n</div>\n");
		}
		return page.append("<div id='div-gpt-ad-3'></div>\n</body></html>\n").toString();
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Dictionary site on http://127.0.0.1:" + server.getAddress().getPort());
	}
}
