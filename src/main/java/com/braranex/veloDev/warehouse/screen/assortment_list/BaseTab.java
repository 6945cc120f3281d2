/*
 * Base for pager tabs that report how many rows they show.
 */
package com.braranex.veloDev.warehouse.screen.assortment_list;

import com.braranex.veloDev.warehouse.screen.BaseFragment;

public abstract class BaseTab extends BaseFragment {
    public abstract int getItemCount();
}
