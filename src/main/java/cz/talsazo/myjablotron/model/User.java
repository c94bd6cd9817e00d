/*
 * Identifies a user by numeric id and name.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class User implements Serializable {

	public int id;
	public String name;
}
