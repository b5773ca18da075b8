/*
 * Adapter operations used by paging code: replace or append data, count rows, and set footer
 * states.
 */
package com.pelrirex.basemodule.paging.adapter;

import java.util.List;

public interface PagedAdapterApi<T> {

    void setData(List<T> list);

    void appendData(List<T> list);

    int getCount();

    void showFooterLoading();

    void showFooterEnd();

    void hideFooter();

    void showFooterError(int errorCode);

}
