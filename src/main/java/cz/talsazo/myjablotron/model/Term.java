/*
 * Records one terms document by its type and link, together with whether it was accepted.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

/**
 * Model class for terms and conditions
 *
 */
public class Term implements Serializable {

	public String type;

	public String url;

	public boolean accepted;

	public Term(String type, String url) {
		this.type = type;
		this.url = url;
		// Every new term starts unaccepted; acceptance is set afterwards through the public field.
		this.accepted = false;
	}

}
