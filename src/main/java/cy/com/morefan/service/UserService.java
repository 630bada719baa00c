/*
 * Turns each call into a GET on BASE_URL plus an action name, reads the JSON answer on a new
 * thread and reports to the given screen: onDataFinish with the type, parsed items and every data
 * field in extra when code is 0, otherwise onDataFailed with the negated type and a message.
 */
package cy.com.morefan.service;

import android.os.Bundle;

import cy.com.morefan.BaseActivity;
import cy.com.morefan.bean.*;
import cy.com.morefan.constant.Constant;

import org.json.*;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.*;
import java.util.*;

/** Answers off the main thread: type with the data, or -type with the message. */
public class UserService {
	private BaseActivity listener;

	public UserService(BaseActivity listener) {
		this.listener = listener;
	}

	public void userLogin() {
		request(6001, "login");
	}

	public void getPrenticeList(String loginCode, int orderType, int pageTag, int size) {
		request(6035, "prentices", "loginCode", loginCode, "orderType", orderType, "pageTag", pageTag, "size", size);
	}

	public void getPrenticeDetail(String loginCode, int id) {
		request(6036, "prentice", "loginCode", loginCode, "id", id);
	}

	public void getFavDetail(String loginCode, String storeId, int size, int oldTaskId) {
		request(6025, "favDetail", "loginCode", loginCode, "storeId", storeId, "size", size, "oldTaskId", oldTaskId);
	}

	public void userFavOrNotStore(String loginCode, String storeId, boolean isFav) {
		request(isFav ? 6021 : 6012, "fav", "loginCode", loginCode, "storeId", storeId, "isFav", isFav);
	}

	private void request(int type, String action, Object... params) {
		StringBuilder url = new StringBuilder(Constant.BASE_URL + action + "?");
		// params alternate name and value, so an odd count throws; only the values are
		// URL-encoded.
		for (int i = 0; i < params.length; i += 2)
			url.append(params[i]).append('=').append(URLEncoder.encode("" + params[i + 1])).append('&');
		new Thread(() -> {
			Bundle extra = new Bundle();
			BaseData[] datas = null;
			String error;
			try (InputStream in = new URL(url.toString()).openStream()) {
				// The \\A delimiter makes the whole body one token; an empty body throws and ends
				// in the network-failure message, as does any other exception here or in parse.
				JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				error = json.getInt("code") == 0 ? null : json.getString("msg");
				if (error == null)
					datas = parse(type, json.getJSONObject("data"), extra);
			} catch (Exception e) {
				error = "网络连接失败";
			}
			if (error == null)
				listener.onDataFinish(type, "", datas, extra);
			else
				listener.onDataFailed(-type, error, null);
		}).start();
	}

	/**
	 * Ints go into extra with putInt and anything else, the list included, as its text; the
	 * login's loginCode and favCount are read from there. Each list entry becomes a TaskData for
	 * 6025 or a PrenticeData otherwise, with public fields set from matching keys; absent keys
	 * keep defaults, and a type mismatch throws.
	 */
	private BaseData[] parse(int type, JSONObject data, Bundle extra) throws Exception {
		for (Iterator<String> keys = data.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = data.get(key);
			if (value instanceof Integer)
				extra.putInt(key, (Integer) value);
			else
				extra.putString(key, value.toString());
		}
		JSONArray list = data.optJSONArray("list");
		if (list == null)
			return null;
		BaseData[] datas = type == 6025 ? new TaskData[list.length()] : new PrenticeData[list.length()];
		for (int i = 0; i < datas.length; i++) {
			datas[i] = (BaseData) datas.getClass().getComponentType().newInstance();
			for (Field field : datas[i].getClass().getFields())
				if (list.getJSONObject(i).has(field.getName()))
					field.set(datas[i], list.getJSONObject(i).get(field.getName()));
		}
		if (type == 6025)
			extra.putSerializable("taskData", datas);
		return datas;
	}
}
