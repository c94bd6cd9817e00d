/*
 * Declares the callbacks for a changed value, the changed interaction items, and hiding or showing
 * the delete and save buttons.
 */
package cz.dalmenia.dynforms;

import cz.dalmenia.dynforms.model.EventInteractionItem;

import java.util.List;

public interface OnFormItemValueChangeListener {
    void valueChanged();

    void onFormItemValueChange(List<EventInteractionItem> items);

    void deleteSaveButtonsHide();

    void deleteSaveButtonsShow();
}
