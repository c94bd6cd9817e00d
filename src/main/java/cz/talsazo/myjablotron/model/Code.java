/*
 * Plain pair of an id and a code string.
 */
package cz.talsazo.myjablotron.model;

public class Code {

	public String id;
	public String code;
	
	public Code (String id, String code) {
		this.id = id;
		this.code = code;
	}
	
}
