package com.norlatra.dudianer.ui.base;

/**
 * 声明一个Provider，在Activity，Fragment中实现create
 * Presenter T
 */
@SuppressWarnings("unused")
public interface PresenterProvider<T> {
    /**
     * 创建Presenter
     */
    T createPresenter();
}
