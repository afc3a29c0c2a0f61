// Stand-in for the Baidu search SDK class PoiSearch, written for this project from its callers (not
// recalled from the maker's code). It answers from the data file /baidu/poi.json on the classpath
// (a list of places with name, address, city, latitude, longitude, uid and phone) instead of the
// network. A place matches when the keyword is part of its name or address; a nearby search keeps
// places within the radius of the location, a city search places in that city. Answers arrive on
// the main thread, as the SDK's do.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	private static List<PoiInfo> sPlaces;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Always sends the search, so always returns true.
	 */
	public boolean searchNearby(PoiNearbySearchOption option) {
		final LatLng center = option.location;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo poi : places()) {
			if (matches(poi, option.keyword)
					&& DistanceUtil.getDistance(center, poi.location) <= option.radius) {
				found.add(poi);
			}
		}
		if (option.sortType == PoiSortType.distance_from_near_to_far) {
			Collections.sort(found, new Comparator<PoiInfo>() {
				@Override
				public int compare(PoiInfo a, PoiInfo b) {
					return Double.compare(DistanceUtil.getDistance(center, a.location),
							DistanceUtil.getDistance(center, b.location));
				}
			});
		}
		answer(page(found, option.pageNum, option.pageCapacity));
		return true;
	}

	/**
	 * "郑州" and "郑州市" name the same city. Places keep the order of the data file.
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo poi : places()) {
			if (matches(poi, option.keyword) && cityName(poi.city).equals(cityName(option.city))) {
				found.add(poi);
			}
		}
		answer(page(found, option.pageNum, option.pageCapacity));
		return true;
	}

	/**
	 * After this no answer is delivered, also for searches still on their way.
	 */
	public void destroy() {
		listener = null;
	}

	private static boolean matches(PoiInfo poi, String keyword) {
		return poi.name.contains(keyword) || poi.address.contains(keyword);
	}

	private static String cityName(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/**
	 * An empty page, also one past the last, is RESULT_NOT_FOUND.
	 */
	private static PoiResult page(List<PoiInfo> found, int pageNum, int pageCapacity) {
		int from = pageNum * pageCapacity;
		if (from >= found.size()) {
			return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		}
		int to = Math.min(from + pageCapacity, found.size());
		return new PoiResult(SearchResult.ERRORNO.NO_ERROR, new ArrayList<PoiInfo>(found.subList(from, to)));
	}

	private void answer(final PoiResult result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	private static synchronized List<PoiInfo> places() {
		if (sPlaces == null) {
			sPlaces = load();
		}
		return sPlaces;
	}

	private static List<PoiInfo> load() {
		try {
			InputStream in = PoiSearch.class.getResourceAsStream("/baidu/poi.json");
			if (in == null) {
				throw new IllegalStateException("POI data /baidu/poi.json is not on the classpath");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONArray array = new JSONArray(out.toString("UTF-8"));
			List<PoiInfo> list = new ArrayList<PoiInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				PoiInfo poi = new PoiInfo();
				poi.uid = o.getString("uid");
				poi.name = o.getString("name");
				poi.address = o.getString("address");
				poi.city = o.getString("city");
				poi.phoneNum = o.optString("phone", "");
				poi.location = new LatLng(o.getDouble("latitude"), o.getDouble("longitude"));
				list.add(poi);
			}
			return list;
		} catch (IOException e) {
			throw new IllegalStateException("POI data /baidu/poi.json cannot be read", e);
		} catch (JSONException e) {
			throw new IllegalStateException("POI data /baidu/poi.json is not valid", e);
		}
	}
}
