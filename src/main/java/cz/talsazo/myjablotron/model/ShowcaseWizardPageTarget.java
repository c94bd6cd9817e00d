/*
 * Lists the kinds of target a wizard page can point to; toString gives each constant's string
 * form, with none mapping to an empty string.
 */
package cz.talsazo.myjablotron.model;

public enum ShowcaseWizardPageTarget {
	none(""),
	video("video"),
	url("url"),
	store("store");

	private String stringValue;

	ShowcaseWizardPageTarget(String toString) {
		stringValue = toString;
	}

	@Override
	public String toString() {
		return stringValue;
	}
}
