/*
 * Update operations that a list tab host accepts: replace the whole assortment, append one entry,
 * clear, and refresh after a deletion. AssortmentActionListFragment implements it.
 */
package com.braranex.veloDev.warehouse.screen.perform_action;

import com.braranex.veloDev.warehouse.model.AssortmentState;

import java.util.List;

public interface AssortmentActionListTabInterface {
    void setAssortment(List<AssortmentState> assortmentList);
    void addAssortment(AssortmentState assortmentState);
    void onListCleared();
    void onAssortmentDeleted();
}
