/*
 * Base for the planner list adapters: an AutoAdapter built from a Configuration, plus a
 * setShowOnlyThree switch that each subclass implements.
 */
package com.braranex.veloDev.planner.adapter;

import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;

public abstract class BasePlannerListAdapter<T> extends AutoAdapter {

    public BasePlannerListAdapter(Configuration configuration) {
        super(configuration);
    }

    public abstract void setShowOnlyThree(boolean showOnlyThree);
}
