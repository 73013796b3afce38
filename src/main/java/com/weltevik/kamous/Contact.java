package com.weltevik.kamous;

/**
 * One saved favourite: the word, its dictionary type and the HTML that was shown for it.
 */
public class Contact {

	String issm, kissm, post;

	public Contact(String issm, String kissm, String post) {
		this.issm = issm;
		this.kissm = kissm;
		this.post = post;
	}

	public String getIssm() {
		return issm;
	}

	public String getKissm() {
		return kissm;
	}

	public String getPost() {
		return post;
	}
}
