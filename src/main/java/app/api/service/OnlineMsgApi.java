/*
 * Lists and sends online messages. Listing uses a string query map, while sending builds a map of
 * OkHttp RequestBody parts so an image file can travel with the text. When the user is logged out,
 * both methods return a NotLoggedInException error Observable; otherwise they pass RemoteApi's
 * response through unchanged.
 */
package app.api.service;

import android.text.TextUtils;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.OnlineMsgList;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import api.base.RemoteApi;
import exception.NotLoggedInException;
import common.util.AppConfig;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

public class OnlineMsgApi extends BaseService {

	private volatile static OnlineMsgApi instance = null;

	public static OnlineMsgApi getInstance() {
		if (instance == null) {
			synchronized (OnlineMsgApi.class) {
				if (instance == null) {
					instance = new OnlineMsgApi();
				}
			}
		}
		return instance;
	}

	/**
	 * Sends formId as "to", divId as "product_no" and page as decimal text to
	 * RemoteApi.listMessages.
	 */
	public Observable<OnlineMsgList> getOnlineMsgList(String formId,
			String divId, int page) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("to", formId);
		map.put("product_no", divId);
		map.put("page", String.valueOf(page));
		return RemoteApi.listMessages(filterQueryMap2(map))
				.flatMap(new Func1<OnlineMsgList, Observable<OnlineMsgList>>() {
					@Override
					public Observable<OnlineMsgList> call(
							OnlineMsgList onlineMsgInfo) {
						return Observable.just(onlineMsgInfo);
					}
				});
	}

	public Observable<OnlineMsgList> sendOnlineMsg(String formId, String divId,
			String msg, String path, int imageOrText) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		HashMap<String, RequestBody> map = new HashMap<String, RequestBody>();
		// A non-empty path must name an existing file; if not, the method returns an ApiException
		// with code -1 and sends nothing. The file part is labelled image/png regardless of the
		// file's contents.
		if (!TextUtils.isEmpty(path)){
			File file = new File(path);
			if(!file.exists()){
				return Observable.error(new ApiException(-1, "图片不存在"));
			}
			RequestBody photoReqBody = RequestBody.create(
					MediaType.parse("image/png"), file);
			// The key contains quote characters so that, when written as a multipart part name, it
			// also supplies a filename="icon.png" attribute.
			map.put("file\"; filename=\"icon.png", photoReqBody);
		}
		// Plain fields are wrapped with a null media type. "content" is left out for an empty msg,
		// and imageOrText goes out as text under "msg_format", so 1 becomes "1".
		map.put("to", RequestBody.create(null, formId));
		map.put("product_no", RequestBody.create(null, divId));
		if (!TextUtils.isEmpty(msg)){
			map.put("content", RequestBody.create(null, msg));
		}
		map.put("msg_format", RequestBody.create(null, String.valueOf(imageOrText)));
		// The parts map is filtered with filterRequestBodyMap, not filterQueryMap2, because its
		// values are RequestBody objects.
		return RemoteApi.sendMessage(filterRequestBodyMap(map)).flatMap(
				new Func1<OnlineMsgList, Observable<OnlineMsgList>>() {
					@Override
					public Observable<OnlineMsgList> call(
							OnlineMsgList onlineMsgInfo) {
						return Observable.just(onlineMsgInfo);
					}
				});
	}
}
