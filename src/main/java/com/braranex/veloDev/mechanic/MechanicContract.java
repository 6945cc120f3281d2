/*
 * Empty View and Presenter interfaces that pair the mechanic fragment with its presenter.
 */
package com.braranex.veloDev.mechanic;

public interface MechanicContract {

    interface View {
    }

    interface Presenter {
    }
}
