/*
 * Wraps lucky-draw record, detail and sponsor queries as RemoteApi calls, each returning an
 * Observable that re-emits the server response unchanged. When the user is logged out, every
 * method returns a NotLoggedInException error Observable before any map is built. Parameters
 * become string entries, some only when non-empty, and pass through the inherited filterQueryMap2
 * before the request.
 */
package app.api.service;

import android.text.TextUtils;

import com.pelrirex.api.manager.toursales.GLDetail;
import com.pelrirex.api.manager.toursales.GLRecordList;
import com.pelrirex.api.manager.toursales.SponsorList;

import java.util.HashMap;
import java.util.Map;

import api.base.RemoteApi;
import exception.NotLoggedInException;
import common.util.AppConfig;

import rx.Observable;
import rx.functions.Func1;

public class GameLotteryApi extends BaseService {

	/**
	 * Shared lazily created instance; volatile lets the double-checked creation in getInstance
	 * publish a fully built object.
	 */
	private volatile static GameLotteryApi instance = null;

	public static GameLotteryApi getInstance() {
		if (instance == null) {
			synchronized (GameLotteryApi.class) {
				if (instance == null) {
					instance = new GameLotteryApi();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Sends recordType as "type_id" and page as "page" to RemoteApi.listMyLuckRecords, so 2 and 1
	 * become "2" and "1".
	 */
	public Observable<GLRecordList> getGLRecords(int recordType, int page, int perpage) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("type_id", String.valueOf(recordType));
		map.put("page", String.valueOf(page));
		return RemoteApi
				.listMyLuckRecords(filterQueryMap2(map))
				.flatMap(new Func1<GLRecordList, Observable<? extends GLRecordList>>() {
					@Override
					public Observable<? extends GLRecordList> call(GLRecordList recordList) {
						return Observable.just(recordList);
					}
				});
	}
	
	/**
	 * "circles_no" and "circles_game_no" are always sent. "luck_record_no" is added only when
	 * recordId is non-empty, so null or "" leaves that key out.
	 */
	public Observable<GLDetail> getGLDetail(String circleNo, String gameId, String recordId) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("circles_no", circleNo);
		map.put("circles_game_no", gameId);
		if (!TextUtils.isEmpty(recordId)){
			map.put("luck_record_no", recordId);
		}
		return RemoteApi
				.fetchGLDetail(filterQueryMap2(map))
				.flatMap(new Func1<GLDetail, Observable<? extends GLDetail>>() {
					@Override
					public Observable<? extends GLDetail> call(GLDetail glDetail) {
						return Observable.just(glDetail);
					}
				});
	}
	
	/**
	 * "visitor_no", "prize_type" (from perfix), "type_id", "page", "perpage" and "keyword" (from
	 * prefix) are always added. "circles_no" and "circles_game_no" are added only when discId or
	 * gameId is non-empty, and the request goes to RemoteApi.listSponsorLuckRecords.
	 */
	public Observable<GLRecordList> getGLRecords2(String toursalesId, String discId, String gameId, int perfix, int recordType, int page, int perpage, String prefix){
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("visitor_no", toursalesId);
		if (!TextUtils.isEmpty(discId)){
			map.put("circles_no", discId);
		}
		if (!TextUtils.isEmpty(gameId)){
			map.put("circles_game_no", gameId);
		}
		map.put("prize_type", String.valueOf(perfix));
		map.put("type_id", String.valueOf(recordType));
		map.put("page", String.valueOf(page));
		map.put("perpage", String.valueOf(perpage));
		map.put("keyword", prefix);
		return RemoteApi
				.listSponsorLuckRecords(filterQueryMap2(map))
				.flatMap(new Func1<GLRecordList, Observable<? extends GLRecordList>>() {
					@Override
					public Observable<? extends GLRecordList> call(GLRecordList recordList) {
						return Observable.just(recordList);
					}
				});
	}
	
	/**
	 * Both fields are optional. "circles_game_no" is added only for a non-empty gameId, and the
	 * perpage argument is sent under the "page" key only when positive. So 0 or a negative value
	 * sends neither, and (null, 0) produces an empty map.
	 */
	public Observable<SponsorList> getSponsors(String gameId, int perpage) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(gameId)){
			map.put("circles_game_no", gameId);
		}
		if (perpage > 0){
			map.put("page", String.valueOf(perpage));
		}
		return RemoteApi
				.fetchSponsorList(filterQueryMap2(map))
				.flatMap(new Func1<SponsorList, Observable<? extends SponsorList>>() {
					@Override
					public Observable<? extends SponsorList> call(SponsorList s) {
						return Observable.just(s);
					}
				});
	}
	
	/**
	 * Same keys as getGLRecords2 except "keyword", but every key is added unconditionally,
	 * including null or empty discId and gameId. The request goes to RemoteApi.listLuckRecords.
	 */
	public Observable<GLRecordList> getGLRecords3(String toursalesId, String discId, String gameId, int perfix, int recordType, int page, int perpage){
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("visitor_no", toursalesId);
		map.put("circles_no", discId);
		map.put("circles_game_no", gameId);
		map.put("prize_type", String.valueOf(perfix));
		map.put("type_id", String.valueOf(recordType));
		map.put("page", String.valueOf(page));
		map.put("perpage", String.valueOf(perpage));
		return RemoteApi
				.listLuckRecords(filterQueryMap2(map))
				.flatMap(new Func1<GLRecordList, Observable<? extends GLRecordList>>() {
					@Override
					public Observable<? extends GLRecordList> call(GLRecordList recordList) {
						return Observable.just(recordList);
					}
				});
	}
}
