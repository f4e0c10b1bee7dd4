/* Stand-in for the Tencent place search SDK (a search service, not served by any registry): answer of a search. */
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {
    void onSuccess(int statusCode, Object result);

    void onFailure(int statusCode, String message, Throwable t);
}
