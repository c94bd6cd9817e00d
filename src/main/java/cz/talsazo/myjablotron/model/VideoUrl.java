/*
 * Holds a video's id and URL with two long values, expires and downloaded, all set together by the
 * constructor.
 */
package cz.talsazo.myjablotron.model;

public class VideoUrl {
	public String id;
	public String url;
	public long expires;
	public long downloaded;

	public VideoUrl(String id, String url, long expires, long downloaded) {
		this.id = id;
		this.url = url;
		this.expires = expires;
		this.downloaded = downloaded;
	}
}
