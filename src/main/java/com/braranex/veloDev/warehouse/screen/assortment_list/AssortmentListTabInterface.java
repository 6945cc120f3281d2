/*
 * Operations that the pager fragment and both tab fragments share, so one list change can be
 * forwarded to each tab.
 */
package com.braranex.veloDev.warehouse.screen.assortment_list;

import com.braranex.veloDev.warehouse.model.DocumentAssortment;

import java.util.List;

public interface AssortmentListTabInterface {
    void setAssortment(List<DocumentAssortment> list);

    void addAssortment(DocumentAssortment assortment);

    void onListCleared();

    void onAssortmentDeleted();
}
