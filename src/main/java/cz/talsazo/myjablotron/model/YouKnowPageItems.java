/*
 * Builds a fixed array of five promo pages once, on first access, and serves them by position. get
 * and getCount both call createItems while items is still null, so titles and texts are read from
 * Application's string data at that moment and kept for as long as the array lives. Only the first
 * page carries a link; the other four have a null url.
 */
package cz.talsazo.myjablotron.model;

import cz.talsazo.myjablotron.common.Application;

import net.jablonet.mobile.R;

public class YouKnowPageItems {

	/**
	 * Public and mutable: setting it back to null makes the next get or getCount rebuild the array
	 * and read the strings again.
	 */
	static public YouKnowPageItem[] items = null;

	/**
	 * position is not checked, so any value outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	static public YouKnowPageItem get(int position) {
		if (items == null) {
			createItems();
		}
		return items[position];
	}

	/**
	 * Gives 5 once createItems has built the array.
	 */
	static public int getCount() {
		if (items == null) {
			createItems();
		}
		return items.length;
	}

	/**
	 * Copies the arguments into a new item; url may be null.
	 */
	static private YouKnowPageItem create(int layoutResource, int drawableResource, String title, String description, String url) {
		YouKnowPageItem item = new YouKnowPageItem();
		item.layoutResource = layoutResource;
		item.drawableResource = drawableResource;
		item.title = title;
		item.description = description;
		item.url = url;
		return item;
	}

	/**
	 * There is no synchronisation, so two threads that both see items as null may each build an
	 * array, and the later assignment replaces the earlier one.
	 */
	private static void createItems(){
		items = new YouKnowPageItem[]{
				create(
					R.layout.fragment_you_know_page_picture_right,
					R.drawable.img_dashboard_promo_00_camera_ji_111c,
					Application.getStringData(R.string.dashboard_promo_item_security_camera_title),
					Application.getStringData(R.string.dashboard_promo_item_security_camera_text),
					"https://www.vendor.example/kamery"
				),
				create(
					R.layout.fragment_you_know_page_picture_right,
					R.drawable.img_dashboard_promo_10_application_menu,
					Application.getStringData(R.string.dashboard_promo_item_sidemenu_title),
					Application.getStringData(R.string.dashboard_promo_item_sidemenu_text),
					null
				),
				create(
					R.layout.fragment_you_know_page_picture_left,
					R.drawable.img_dashboard_promo_20_additional_options,
					Application.getStringData(R.string.dashboard_promo_item_options_title),
					Application.getStringData(R.string.dashboard_promo_item_options_text),
					null
				),
				create(
					R.layout.fragment_you_know_page_picture_left,
					R.drawable.img_dashboard_promo_30_search_bar,
					Application.getStringData(R.string.dashboard_promo_item_search_title_android),
					Application.getStringData(R.string.dashboard_promo_item_search_text_android),
					null
				),
				create(
					R.layout.fragment_you_know_page_picture_left,
					R.drawable.img_dashboard_promo_40_slide_views,
					Application.getStringData(R.string.dashboard_promo_item_detail_swipe_title),
					Application.getStringData(R.string.dashboard_promo_item_detail_swipe_text),
					null
				)
		};
	}

}
