/*
 * Defines the handler that TwHttpUtils.execute feeds: parse reads a reply body into the given
 * class with Gson, and execute then calls onNext or onError.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.model.BaseData;
import com.google.gson.Gson;

/** Receives a request's outcome on the main thread: the reply read into T, or an error. */
public abstract class Callback<T extends BaseData> {
    /**
     * Needed because T is erased at runtime, so Gson must be handed the class itself.
     */
    private final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    T parse(String body) {
        return new Gson().fromJson(body, clazz);
    }

    protected abstract void onNext(T data);

    /** errorCode is the reply's status code, or -1 when the request failed or its reply could not be read. */
    protected abstract void onError(int errorCode, String message);
}
