/*
 * Backs a profile editing screen. It loads the user's message info, impressions and business tag
 * lists, submits the full profile, uploads and deletes images, updates reception settings, and can
 * start a WeChat authorization request. Each network method subscribes one repository call through
 * addSubscription, with a private handler that forwards the result to one MyInfoView callback. The
 * loads use createSubscriber with false, while the writes use subscribe2. The only state held is
 * the IWXAPI created in the constructor, which requestWechatAuth uses.
 */
package com.pelrirex.toursales.ui.my.card;

import android.app.Activity;

import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.api.manager.toursales.Impression;
import com.pelrirex.api.manager.toursales.MemberConnect;
import com.pelrirex.api.manager.toursales.MicroBlogUpImage;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.my.view.MyInfoView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class ProfilePresenter extends ActivityPresenter<MyInfoView> {

	/**
	 * Built once per presenter with the Activity as context and signature checking turned off by
	 * the false argument, then shared by every requestWechatAuth call.
	 */
	IWXAPI wxApi;

	public ProfilePresenter(Activity context) {
		super(context);
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
	}

	public void loadMyMessage() {
		// Reads the cached user from UserRepository. If getUser() or its user field is null, this
		// throws before any request is made.
		User.UserInfo userInfo = UserRepository.getInstance().getUser()
				.user;
		addSubscription(UserRepository.getInstance().getMyMessageInfo(userInfo.no)
				.subscribe(createSubscriber(result -> onMessageLoaded(result), false)));
	}

	private void onMessageLoaded(MyMessageInfo result) {
		view.getMyMessageSuccess(result);
	}

	public void receptionOpenAuth(String open, String businessTagNames, String clientIds) {
		addSubscription(UserRepository.getInstance().updateReceptionInfo(open, businessTagNames, clientIds)
				.subscribe(subscribe2(result -> onOpenAuthSuccess(result))));
	}

	private void onOpenAuthSuccess(TypeConverInfo result) {
		view.receptionOpenAuthSuc(result);
	}

	public void loadReceptionTag() {
		addSubscription(UserRepository.getInstance().getImpression()
				.subscribe(createSubscriber(result -> onReceptionTag(result), false)));
	}

	private void onReceptionTag(Impression result) {
		view.receptionTag(result);
	}

	public void loadBusinessTags() {
		addSubscription(UserRepository.getInstance().getAllBusinessList()
				.subscribe(createSubscriber(result -> onBusinessTagsReceived(result), false)));
	}

	private void onBusinessTagsReceived(BusinessList result) {
		view.getBusinessTag(result);
	}

	public void submitUserInfo(byte[] file, String nameFull, int gender, String displayName,
														 String companyName, String jobName, String lineIds,
														 String businessTagNames, String businessTagIds, String hxApl,
														 ArrayList<String> jobLinkUrls2, ArrayList<String> jobLinkUrls, String clientIds) {

		addSubscription(UserRepository.getInstance().updateFullProfile(file, nameFull, gender,
				displayName, companyName, jobName, lineIds, businessTagNames,
				businessTagIds, hxApl, jobLinkUrls2, jobLinkUrls, clientIds)
				.subscribe(subscribe2(result -> onUserInfoAdded(result))));
	}

	private void onUserInfoAdded(TypeConverInfo result) {
		view.addUserInfoSuc(result);
	}

	/**
	 * position is captured and passed back so the view removes the matching entry; the response
	 * body is ignored.
	 */
	public void deleteItem(String id, int position) {
		addSubscription(UserRepository.getInstance().removeImage(id)
				.subscribe(subscribe2(result -> onDeleted(position, result))));
	}

	private void onDeleted(int position, TypeConverInfo result) {
		view.delete(position);
	}

	/**
	 * Both loadBusinessTags and this method send their results to view.getBusinessTag, so the view
	 * cannot tell which request produced a given list.
	 */
	public void loadBusinessTagList(int id) {
		addSubscription(UserRepository.getInstance().getBusinessList(id)
				.subscribe(createSubscriber(result -> onBusinessList(result), false)));
	}

	private void onBusinessList(BusinessList result) {
		view.getBusinessTag(result);
	}

	public void requestWechatAuth() {
		SendAuth.Req req = new SendAuth.Req();
		// snsapi_userinfo asks WeChat for permission to read the user's profile. The state value
		// is returned in the auth response, so the receiver can match the response to this
		// request.
		req.scope = "snsapi_userinfo";
		req.state = "duoduo_my_message";
		wxApi.sendReq(req);
	}

	public void loadMemberConnect(String code) {
		addSubscription(UserRepository.getInstance().getConnectInfo(code)
				.subscribe(createSubscriber(result -> onHeaderAndNickName(result), false)));
	}

	private void onHeaderAndNickName(MemberConnect result) {
		// Only headimgurl and nickname from the MemberConnect response reach the view.
		view.updateHeaderAndNickName(result.headimgurl, result.nickname);
	}

	public void uploadImage(String filepath) {
		addSubscription(UserRepository.getInstance().uploadMicroBlogImage(filepath)
				.subscribe(subscribe2(result -> onImageUploaded(result))));
	}

	private void onImageUploaded(MicroBlogUpImage result) {
		view.upload(result);
	}

	@Override
	public void handleError(ApiException e) {
	}
}
