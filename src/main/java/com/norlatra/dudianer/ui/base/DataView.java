/*
 * Contract for a screen that creates its presenter and receives loaded items or an APIError.
 */
package com.norlatra.dudianer.ui.base;

import com.norlatra.dudianer.model.api.APIError;

import java.util.List;

@SuppressWarnings("all")
public interface DataView<D, T> extends PresenterProvider<T>{


    void refreshData(List<D> list, boolean isRefresh, APIError error);
}
