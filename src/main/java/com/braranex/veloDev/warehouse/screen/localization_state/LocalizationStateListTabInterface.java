/*
 * Declares the data operations a screen pushes into the assortment tabs: replace all, add one,
 * clear, and refresh after a deletion.
 */
package com.braranex.veloDev.warehouse.screen.localization_state;

import com.braranex.veloDev.warehouse.model.AssortmentState;

import java.util.List;

public interface LocalizationStateListTabInterface {
    void setAssortment(List<AssortmentState> list);
    void addAssortment(AssortmentState item);
    void onListCleared();
    void onAssortmentDeleted();
}
