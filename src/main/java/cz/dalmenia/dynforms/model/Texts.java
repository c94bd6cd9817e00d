/*
 * Form-wide strings for the ok and cancel labels and the required-field notice.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;

public class Texts implements Serializable{

    public String label_ok;
    public String label_cancel;
    public String field_required;
}
