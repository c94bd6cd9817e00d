/*
 * Checked exception thrown when an item fails validation or the required fragment is missing.
 */
package cz.dalmenia.dynforms.view;

public class FormElementException extends Exception {

    public FormElementException() {
        super();
    }

    public FormElementException(String message) {
        super(message);
    }

    public FormElementException(String message, Throwable cause) {
        super(message, cause);
    }
}
