/*
 * Remote source for autocomplete: a url and letters_min, an int that is 0 when unset.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;

public class Remote implements Serializable{

    public String url;
    public int letters_min;
}
