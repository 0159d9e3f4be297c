package com.norlatra.dudianer.model.api;

import b.l;

import com.norlatra.dudianer.app.account.AccountManager;

public abstract class ApiCallback<T> implements b.d<T> {

    @Override
    public final void a(b.b_2<T> call, l<T> response) {
        int code = response.a();
        if (response.b()) {
            if (code == 204) {
                onNoContent(call);
            } else {
                T data = response.c();
                if (data == null) {
                    onError(call, new APIError(2, code));
                } else {
                    onSuccess(call, data);
                }
            }
        } else {
            APIError error;
            if (code == 401) {
                AccountManager.getInstance().logout();
                error = new APIError(5);
            } else {
                error = ErrorParser.parseError(response);
            }
            if (error != null) {
                onError(call, error);
            } else {
                onError(call, new APIError(1, code));
            }
        }
    }

    @Override
    public final void a(b.b_2<T> call, Throwable t) {
        onError(call, new APIError(1, t));
    }

    protected abstract void onSuccess(b.b_2<T> call, T response);

    protected void onNoContent(b.b_2<T> call) {

    }

    protected void onError(b.b_2<T> call, APIError error) {

    }
}
