/*
 * Mechanic screen presenter with no behaviour of its own; it only hands the view to BasePresenter.
 */
package com.braranex.veloDev.mechanic;

import com.braranex.veloDev.common.mvp.BasePresenter;

public class MechanicPresenter extends BasePresenter<MechanicContract.View> implements MechanicContract.Presenter {

    public MechanicPresenter(MechanicContract.View view) {
        super(view);
    }
}
