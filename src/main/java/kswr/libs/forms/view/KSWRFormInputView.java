/*
 * Adds change tracking to a form view: check, read and commit the edited value.
 */
package kswr.libs.forms.view;

public interface KSWRFormInputView extends KSWRFormView {

    void commitChanges();

    boolean isSomethingChanged();

    Object getChangedValue();
}
