/*
 * Holds the ordered pages of a showcase wizard and turns each page's image file name into a
 * drawable resource id. getBiggestImageWidth walks every page, resolves its image through
 * getImageResourceFromString and keeps the largest decoded width.
 */
package cz.talsazo.myjablotron.model;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowcaseWizard implements Serializable {
	public List<ShowcaseWizardPage> pages = new ArrayList<>();

	public int getPageCount(){
		return pages.size();
	}

	/**
	 * The name is cut at the first dot, so "intro.page.png" becomes "intro"; a name with no dot
	 * gives indexOf -1 and substring throws.
	 */
	public int getImageResourceFromString(String imagePath, Context context) {
		int id;

		// strip the file extension to get the drawable name
		imagePath = imagePath.substring(0, imagePath.indexOf("."));

		// getIdentifier returns 0 when the app package has no drawable by that name.
		id = context.getResources().getIdentifier(imagePath,  "drawable", context.getPackageName());

		return id;
	}

	public int getBiggestImageWidth(Context context) {
		int pageWidth = 0;
		for (ShowcaseWizardPage page : pages) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the bounds are decoded, so outWidth is filled without allocating the bitmap.
			options.inJustDecodeBounds = true;

			int id = getImageResourceFromString(page.getImage_path(), context);

			BitmapFactory.decodeResource(context.getResources(), id, options);
			if (options.outWidth > pageWidth) {
				pageWidth =  options.outWidth;
			}
		}
		// Stays 0 when there are no pages.
		return pageWidth;
	}
}
