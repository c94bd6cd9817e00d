/*
 * Holds the two flags, finished and new_page, that a Form carries.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;

public class Behavior implements Serializable{

    public boolean finished;
    public boolean new_page;

    /**
     * Defaults give an unfinished form with new_page set to true.
     */
    public Behavior() {
        this.finished = false;
        this.new_page = true;
    }

    public Behavior(boolean finished, boolean new_page) {
        this.finished = finished;
        this.new_page = new_page;
    }
}
