/*
 * A common type for form widgets, exposing only their view id.
 */
package kswr.libs.forms.view;

public interface KSWRFormView {
    int getId();
}
