/*
 * Splits Retrofit's callback into hooks. A 2xx response goes to onSuccess with its parsed body, or
 * to onNoContent for 204. A 2xx without a body, any non-2xx status, or a transport failure goes to
 * onError as an APIError. Both Retrofit entry points are final, so subclasses act through the
 * hooks, and onNoContent and onError do nothing unless overridden.
 */
package com.norlatra.dudianer.model.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.norlatra.dudianer.app.account.AccountManager;

public abstract class ApiCallback<T> implements Callback<T> {

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        int code = response.code();
        if (response.isSuccessful()) {
            if (code == 204) {
                onNoContent(call);
            } else {
                T data = response.body();
                // A 2xx other than 204 whose body converted to null is reported as an error
                // carrying the status, not as success.
                if (data == null) {
                    onError(call, new APIError(2, code));
                } else {
                    onSuccess(call, data);
                }
            }
        } else {
            APIError error;
            // A 401 logs the account out before onError runs, and its error body is not parsed.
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
    public final void onFailure(Call<T> call, Throwable t) {
        onError(call, new APIError(1, t));
    }

    protected abstract void onSuccess(Call<T> call, T response);

    protected void onNoContent(Call<T> call) {

    }

    protected void onError(Call<T> call, APIError error) {

    }
}
