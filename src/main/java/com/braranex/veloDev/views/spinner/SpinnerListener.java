package com.braranex.veloDev.views.spinner;

import java.util.List;

/**
 * Called by the spinner views after the user has changed the selection (and once by setItems when
 * an initial position is given). The list holds every item, with isSelected() telling the choice.
 */
public interface SpinnerListener {
    void onItemsSelected(List<KeyPairBoolData> items);
}
