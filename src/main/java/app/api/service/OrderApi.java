/*
 * Builds order and package requests: share URL lookup, purchase, purchase and order detail, paged
 * order lists and package info. When the user is logged out, each method returns a
 * NotLoggedInException error Observable. Otherwise it fills a string map, filters it with the
 * inherited filterQueryMap2 and returns the matching RemoteApi Observable, whose items flatMap
 * re-emits unchanged. The methods share no state beyond the singleton itself.
 */
package app.api.service;

import android.text.TextUtils;

import com.pelrirex.api.manager.toursales.AppUrlInfo;
import com.pelrirex.api.manager.toursales.MyOrderInfo;
import com.pelrirex.api.manager.toursales.OrderBuyInfo;
import com.pelrirex.api.manager.toursales.OrderMsgInfo;
import com.pelrirex.api.manager.toursales.OrderTaoCanInfo;
import com.pelrirex.api.manager.toursales.OrdersInfo;

import java.util.HashMap;
import java.util.Map;

import api.base.RemoteApi;
import exception.NotLoggedInException;
import common.util.AppConfig;

import rx.Observable;
import rx.functions.Func1;

public class OrderApi extends BaseService {

	/**
	 * Lazily created singleton; volatile ensures that getInstance's unlocked null check only ever
	 * sees a fully constructed object.
	 */
	private volatile static OrderApi instance = null;

	public static OrderApi getInstance() {
		if (instance == null) {
			synchronized (OrderApi.class) {
				if (instance == null) {
					instance = new OrderApi();
				}
			}
		}
		return instance;
	}

	/**
	 * toursalesId goes out as "member_no" and circlesNo as "disc_no"; "url_key" is added only for
	 * a non-empty shareKey.
	 */
	public Observable<AppUrlInfo> getAppUrl(String toursalesId, String circlesNo, String shareKey) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_no", toursalesId);
		map.put("disc_no", circlesNo);
		if (!TextUtils.isEmpty(shareKey)){
			map.put("url_key", shareKey);
		}
		return RemoteApi
				.fetchAppUrlInfo(filterQueryMap2(map))
				.flatMap(new Func1<AppUrlInfo, Observable<AppUrlInfo>>() {
					@Override
					public Observable<AppUrlInfo> call(AppUrlInfo appUrlInfo) {
						return Observable.just(appUrlInfo);
					}
				});
	}
	
	/**
	 * Every purchase field except remark is added even when null or empty, and remark is sent only
	 * when non-empty. isAgreement and paymentType are passed through as the caller's strings with
	 * no conversion.
	 */
	public Observable<OrderBuyInfo> buyOrder(String toursalesId, String circlesNo, String packageId, String priceId, String isAgreement, String paymentType, String remark) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_no", toursalesId);
		map.put("disc_no", circlesNo);
		map.put("pack_id", packageId);
		map.put("price_id", priceId);
		map.put("is_agreement", isAgreement);
		map.put("payment_type", paymentType);
		if (!TextUtils.isEmpty(remark)){
			map.put("remark", remark);
		}
		return RemoteApi
				.fetchOrderBuyInfo(filterQueryMap2(map))
				.flatMap(new Func1<OrderBuyInfo, Observable<OrderBuyInfo>>() {
					@Override
					public Observable<OrderBuyInfo> call(OrderBuyInfo orderBuyInfo) {
						return Observable.just(orderBuyInfo);
					}
				});
	}
	
	/**
	 * Uses the same "member_no" and "disc_no" keys as getAppUrl plus "pack_id", and sends them to
	 * RemoteApi.fetchBuyDetail.
	 */
	public Observable<OrderMsgInfo> getOrderMsgInfoByPackId(String toursalesId, String circleNo, String packageId) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_no", toursalesId);
		map.put("disc_no", circleNo);
		map.put("pack_id", packageId);
		return RemoteApi
				.fetchBuyDetail(filterQueryMap2(map))
				.flatMap(new Func1<OrderMsgInfo, Observable<OrderMsgInfo>>() {
					@Override
					public Observable<OrderMsgInfo> call(OrderMsgInfo orderMsgInfo) {
						return Observable.just(orderMsgInfo);
					}
				});
	}

	/**
	 * The argument order is (pageSize, pageId), mapped to "perpage" and "page", so (20, 1) sends
	 * perpage "20" and page "1". getOrdersInfo takes the page number before the page size.
	 */
	public Observable<MyOrderInfo> getMyOrderInfo(int pageSize, int pageId) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("perpage", String.valueOf(pageSize));
		map.put("page", String.valueOf(pageId));
		return RemoteApi
				.fetchMyOrderInfo(filterQueryMap2(map))
				.flatMap(new Func1<MyOrderInfo, Observable<MyOrderInfo>>() {
					@Override
					public Observable<MyOrderInfo> call(MyOrderInfo myOrderInfo) {
						return Observable.just(myOrderInfo);
					}
				});
	}

	/**
	 * Uses "member_id" rather than "member_no", with targetId as "order_id", for
	 * RemoteApi.fetchOrderDetail.
	 */
	public Observable<OrderMsgInfo> getOrderMsgInfo(String toursalesId,
			String targetId) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_id", toursalesId);
		map.put("order_id", targetId);
		return RemoteApi
				.fetchOrderDetail(filterQueryMap2(map))
				.flatMap(new Func1<OrderMsgInfo, Observable<OrderMsgInfo>>() {
					@Override
					public Observable<OrderMsgInfo> call(OrderMsgInfo orderMsgInfo) {
						return Observable.just(orderMsgInfo);
					}
				});
	}

	/**
	 * The mobile argument is sent under "member_id". pageId maps to "page" and pageSize to
	 * "perpage", so a page of 2 and size of 10 send "2" and "10".
	 */
	public Observable<OrdersInfo> getOrdersInfo(String mobile, int pageId,
			int pageSize) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_id", mobile);
		map.put("perpage", String.valueOf(pageSize));
		map.put("page", String.valueOf(pageId));
		return RemoteApi
				.fetchOrdersInfo(filterQueryMap2(map))
				.flatMap(new Func1<OrdersInfo, Observable<OrdersInfo>>() {
					@Override
					public Observable<OrdersInfo> call(OrdersInfo ordersInfo) {
						return Observable.just(ordersInfo);
					}
				});
	}
	
	/**
	 * Sends toursalesId as "member_no" and discId as "disc_no" to RemoteApi.fetchOrderTaoCanInfo.
	 */
	public Observable<OrderTaoCanInfo> getOrderTaoCanInfo(String toursalesId, String discId) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_no", toursalesId);
		map.put("disc_no", discId);
		return RemoteApi
				.fetchOrderTaoCanInfo(filterQueryMap2(map))
				.flatMap(new Func1<OrderTaoCanInfo, Observable<OrderTaoCanInfo>>() {
					@Override
					public Observable<OrderTaoCanInfo> call(OrderTaoCanInfo OrderTaoCanInfo) {
						return Observable.just(OrderTaoCanInfo);
					}
				});
	}
}
