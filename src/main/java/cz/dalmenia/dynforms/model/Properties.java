/*
 * Base class that the typed property classes extend, holding only the shared hint text.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;

public class Properties implements Serializable{

    public String hint;

}
