/*
 * Plain holder for one banner page's title, intro, text and drawable resource id.
 */
package cz.talsazo.myjablotron.view;

public class BannerScrollPromoItem {

	public String title = null;
	public String intro = null;
	public String text = null;
	public int imageRef;

	
}
