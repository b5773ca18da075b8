/*
 * Callback contract for the sponsor screen: it receives a SponsorList page and also has
 * LoadingView's members.
 */
package com.pelrirex.toursales.ui.my.prize.view;

import com.pelrirex.api.manager.toursales.SponsorList;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface GameSponsorListView extends LoadingView {
    void gameSponsorList(SponsorList sponsorList);

}
