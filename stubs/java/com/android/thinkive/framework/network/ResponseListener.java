// Stand-in for the thinkive H5 framework library, which no registry serves: the answer of a request, delivered on the main thread.
package com.android.thinkive.framework.network;

public interface ResponseListener<T> {
    void onResponse(T data);

    void onErrorResponse(Exception exception);
}
