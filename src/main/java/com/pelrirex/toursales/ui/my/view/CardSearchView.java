/*
 * Loading view that gets card search results, and a delete callback carrying the list position and
 * the name entry at that position.
 */
package com.pelrirex.toursales.ui.my.view;

import com.pelrirex.api.manager.toursales.SearchResult;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface CardSearchView extends LoadingView {

    void cards(SearchResult result);

    void delete(int position,SearchResult.ItemsBean.NameBean nameBean);

}
