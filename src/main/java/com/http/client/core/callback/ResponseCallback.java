package com.http.client.core.callback;

import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of one request, called on the main thread in this order: {@link #onResponse(Request)}
 * when the request is sent, then {@link #onSuccess(Object)} or {@link #onFailure(Request, Exception)},
 * then {@link #onStart()} once the request is over.
 * <p>
 * T is read from the subclass's type argument: String gets the raw body, any other type is
 * parsed from the JSON body with Gson.
 */
public abstract class ResponseCallback<T> {

    private final Type type;

    public ResponseCallback() {
        // The type comes from the direct superclass only. new ResponseCallback<Bitmap>() {} gives
        // Bitmap; a raw subclass gives String.
        Type superclass = getClass().getGenericSuperclass();
        type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
    }

    public Type getType() {
        return type;
    }

    /**
     * Called when the request is sent.
     */
    public void onResponse(Request request) {
    }

    /**
     * Called once the request is over, after the success or failure call.
     */
    public void onStart() {
    }

    /**
     * Network failure, a non-2xx reply, or a body that can't be read as T.
     */
    public abstract void onFailure(Request request, Exception e);

    /**
     * T is String, Bitmap, or a type Gson can build from the body, as set by the type read in the
     * constructor.
     */
    public abstract void onSuccess(T response);
}
