/*
 * Pairs a side menu entry's numeric id with its title.
 */
package cz.talsazo.myjablotron.model;

public class SideMenuItem {

	public int id;

	public String title;

}
