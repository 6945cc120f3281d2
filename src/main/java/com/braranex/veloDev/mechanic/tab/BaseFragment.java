/*
 * Adds an abstract reload() to the common base fragment, for tabs that refresh their content.
 */
package com.braranex.veloDev.mechanic.tab;

public abstract class BaseFragment extends com.braranex.veloDev.common.base.BaseFragment {

    public abstract void reload();

}
