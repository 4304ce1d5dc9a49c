// Stand-in for Umeng share's music item.
package com.umeng.socialize.media;

/**
 * The url, author, title and thumb are only stored and never read, unlike Umeng's music item,
 * whose values go into the shared post.
 */
public class UMusic {

	private final String url;
	private String author;
	private String title;
	private UMImage thumb;

	public UMusic(String url) {
		this.url = url;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}
}
