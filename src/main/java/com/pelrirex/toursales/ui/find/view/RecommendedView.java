/*
 * Callbacks that feed a recommendation screen, on top of loading state: the full RecommendedPage;
 * separate lists of users, circles and products; and one product's image list passed together with
 * the product it belongs to.
 */
package com.pelrirex.toursales.ui.find.view;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.RecommendedPage;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.model.LoadingView;

import java.util.List;

public interface RecommendedView extends LoadingView {
    void posterCreate(TypeConverInfo info);
    void showRecommended(RecommendedPage recommendedPage);
    void showUsers(List<User.UserInfo> userList);
    void showCircles(List<RecommendedPage.RecCircleItem> circleList);
    void showFxProducts(List<RecommendedPage.RecFxProductItem> fxProductList);
    void showProductImages(List<String> productImages,RecommendedPage.RecFxProductItem item);
}
