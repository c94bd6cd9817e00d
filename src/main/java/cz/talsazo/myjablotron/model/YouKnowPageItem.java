/*
 * Describes one promo page: its layout and drawable resource ids, title, description and a link
 * that may be null.
 */
package cz.talsazo.myjablotron.model;

public class YouKnowPageItem {

	public int layoutResource;

	public int drawableResource;

	public String title;

	public String description;

	public String url;

}
