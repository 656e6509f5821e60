/*
 * Callback for a request, with one method for an error and one for a result.
 */
package com.zalmelio.android;

public interface RequestCallback<ResultType, ErrorType> {
    void onError(ErrorType error);

    void onResult(ResultType result);
}
