/*
 * Fetches home-page posters, poster lists and per-photo data through RemoteApi, returning each
 * response Observable with its items re-emitted unchanged. When the user is logged out, every
 * method returns a NotLoggedInException error Observable, so no request is made. Any request
 * fields go into a string map filtered by the inherited filterQueryMap2.
 */
package app.api.service;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.HomePosterInfo;
import com.pelrirex.api.manager.toursales.PosterFavorInfo;
import com.pelrirex.api.manager.toursales.Posters;

import java.util.HashMap;
import java.util.Map;

import api.base.RemoteApi;
import exception.NotLoggedInException;
import common.util.AppConfig;

import rx.Observable;
import rx.functions.Func1;

public class PosterApi extends BaseService {

	/**
	 * Lazily created singleton; volatile lets the double-checked creation in getInstance publish a
	 * fully built object.
	 */
	private volatile static PosterApi instance = null;

	public static PosterApi getInstance() {
		if (instance == null) {
			synchronized (PosterApi.class) {
				if (instance == null) {
					instance = new PosterApi();
				}
			}
		}
		return instance;
	}

	public Observable<HomePosterInfo> getHomePosterInfo() {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		// No request-specific fields exist here, so filterQueryMap2 must accept a null map and still
		// supply its common parameters.
		return RemoteApi
				.fetchHomePosterInfo(filterQueryMap2(null))
				.flatMap(new Func1<HomePosterInfo, Observable<HomePosterInfo>>() {
					@Override
					public Observable<HomePosterInfo> call(
							HomePosterInfo homePosterInfo) {
						return Observable.just(homePosterInfo);
					}
				});
	}

	/**
	 * Sends photoId as "photo_id" to RemoteApi.createPoster, which emits a TypeConverInfo result.
	 */
	public Observable<TypeConverInfo> getPhotoDetail(String photoId) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("photo_id", photoId);
		return RemoteApi
				.createPoster(filterQueryMap2(map))
				.flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
					@Override
					public Observable<TypeConverInfo> call(
							TypeConverInfo typeConverInfo) {
						return Observable.just(typeConverInfo);
					}
				});
	}

	/**
	 * Uses the same single "photo_id" field as getPhotoDetail, but sends it to
	 * RemoteApi.fetchPosterFavorInfo.
	 */
	public Observable<PosterFavorInfo> getPhotoFavor(String photoId) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("photo_id", photoId);
		return RemoteApi
				.fetchPosterFavorInfo(filterQueryMap2(map))
				.flatMap(new Func1<PosterFavorInfo, Observable<PosterFavorInfo>>() {
					@Override
					public Observable<PosterFavorInfo> call(
							PosterFavorInfo posterFavorInfo) {
						return Observable.just(posterFavorInfo);
					}
				});
	}

	/**
	 * tag is sent as "class_id" and page as decimal text, so 3 becomes "3"; both keys are always
	 * present, even when tag is empty.
	 */
	public Observable<Posters> getPosters(String tag, int page) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("class_id", tag);
		map.put("page", String.valueOf(page));
		return RemoteApi
				.fetchPosters(filterQueryMap2(map))
				.flatMap(new Func1<Posters, Observable<Posters>>() {
					@Override
					public Observable<Posters> call(Posters posters) {
						return Observable.just(posters);
					}
				});
	}
}
