/*
 * Carries one wizard page: title, description, image file name, a target kind with its id and
 * link. All of these are set once by the constructor and read through getters; the fields are
 * package-private, so only code in this package can change them afterwards.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class ShowcaseWizardPage implements Serializable{

	String title;
	String description;
	String image_path;
	ShowcaseWizardPageTarget target;
	String target_id;
	String target_href;

	public ShowcaseWizardPage(String title, String description, String image_path, ShowcaseWizardPageTarget target, String target_id, String target_href) {
		this.title = title;
		this.description = description;
		this.image_path = image_path;
		this.target = target;
		this.target_id = target_id;
		this.target_href = target_href;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * ShowcaseWizard expects a file name with an extension, e.g. "step1.png", which it maps to the
	 * drawable named step1.
	 */
	public String getImage_path() {
		return image_path;
	}

	public ShowcaseWizardPageTarget getTarget() {
		return target;
	}

	public String getTarget_id() {
		return target_id;
	}

	public String getTarget_href() {
		return target_href;
	}
}
