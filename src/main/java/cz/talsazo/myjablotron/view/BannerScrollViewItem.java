/*
 * Builds one banner page by inflating the promo item layout and filling its title, intro, text and
 * image from a BannerScrollPromoItem. Each setter stores its value and writes it straight to its
 * widget, which is looked up by id on first use and cached. A null item leaves the inflated layout
 * unfilled.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class BannerScrollViewItem {

	private Context _context = null;
	private ViewGroup _view = null;
	
	private String _itemTitle = null;
	private String _itemIntro = null;
	private String _itemText = null;
	
	private TextView _titleEl = null;
	private TextView _introEl = null;
	private TextView _textEl = null;

	private ImageView _imageEl = null;
	private int _itemImageRef;
	
	
	
	public BannerScrollViewItem(Context context, ViewGroup parent) {
		this(context, parent, null);
	}

	public BannerScrollViewItem(Context context, ViewGroup parent, BannerScrollPromoItem item) {
		_context = context;
		// Inflated with attachToRoot false, so the caller must add getView() to a parent itself,
		// as BannerScrollView does.
		_view = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_dashboard_promo_item, parent, false);
		
		setItem(item);
	}

	private void setItem(BannerScrollPromoItem item) {
		if (null == item) {
			return;
		}

		// A null title falls back to the promo_dashboard_headline string, while intro and text are
		// applied as given, null included.
		setItemTitle((item.title != null)? item.title:getContext().getString(R.string.promo_dashboard_headline));
		setItemIntro(item.intro);
		setItemText(item.text);
		// The image id is passed on unchecked, so it must name a drawable resource.
		setItemImageReference(item.imageRef);
	}
	
	public Context getContext() {
		return _context;
	}

	public ViewGroup getView() {
		return _view;
	}

	public TextView getTitleEl() {
		// Looked up once and cached, so later calls reuse the same TextView.
		if (null == _titleEl) {
			_titleEl = (TextView) getView().findViewById(R.id.promoTitle);
		}
		
		return _titleEl;
	}

	public TextView getIntroEl() {
		if (null == _introEl) {
			_introEl = (TextView) getView().findViewById(R.id.promoIntro);
		}
		
		return _introEl;
	}
	
	public TextView getTextEl() {
		if (null == _textEl) {
			_textEl = (TextView) getView().findViewById(R.id.promoText);
		}
		
		return _textEl;
	}
	
	public ImageView getImageEl() {
		if (null == _imageEl) {
			_imageEl = (ImageView) getView().findViewById(R.id.promoImage);
		}
		
		return _imageEl;
	}
	
	public String getItemTitle() {
		return _itemTitle;
	}
	
	public void setItemTitle(String title) {
		_itemTitle = title;
		getTitleEl().setText(title);
	}

	public String getItemIntro() {
		return _itemIntro;
	}
	
	public void setItemIntro(String intro) {
		_itemIntro = intro;
		getIntroEl().setText(intro);
	}	
	
	public String getItemText() {
		return _itemText;
	}
	
	public void setItemText(String itemText) {
		_itemText = itemText;
		getTextEl().setText(itemText);
	}
	
	public int getItemImageReference() {
		return _itemImageRef;
	}
	
	public void setItemImageReference(int imageRef) {
		_itemImageRef = imageRef;
		// The drawable is resolved through the stored context on each call, and only the id is
		// kept in the field.
		getImageEl().setImageDrawable(ContextCompat.getDrawable(getContext(), imageRef));
	}
	
	
}
