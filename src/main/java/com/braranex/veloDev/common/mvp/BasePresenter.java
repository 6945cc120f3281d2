/*
 * Holds the view until onDestroy; after that, getView returns null.
 */
package com.braranex.veloDev.common.mvp;

public abstract class BasePresenter<T> {

    private T view;

    public BasePresenter(T view) {
        this.view = view;
    }

    public void onDestroy() {
        view = null;
    }

    public T getView() {
        return view;
    }
}
