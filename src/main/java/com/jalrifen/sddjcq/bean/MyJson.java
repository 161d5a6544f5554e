/*
 * Maps JSON text onto beans, and beans into SharedPreferences, by reflection. Each declared field
 * name is matched to a public set or get method built by capitalising its first letter. Both json
 * overloads need a one-String setter for every declared field. A missing method, malformed JSON or
 * a failed call is caught, shown as a toast and reported by returning false. save walks the same
 * fields the other way and stores each getter's String under the field name in the named
 * preferences file.
 */
package com.jalrifen.sddjcq.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jalrifen.sddjcq.util.MyApplication;
import com.jalrifen.sddjcq.util.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyJson {
	private static MyJson json;

	public static MyJson getInstatce() {
		if (json == null) {
			json = new MyJson();
		}
		return json;
	}

	/**
	 * Fills an existing bean from a JSON object string; for {"dep_id":"7"} on a JSONJiGouBean only
	 * setDep_id("7") runs. Fields set before a failure stay set.
	 */
	public boolean json(BaseBean baseBean, String jsonstr) {
		try {
			JSONObject jso = new JSONObject(jsonstr);

			Field[] field = baseBean.getClass().getDeclaredFields(); // 获取属性
			for (int j = 0; j < field.length; j++) { // 遍历所有属性
				Field f = field[j];
				String name = f.getName(); // 获取属性的名字
				// Only the first character is capitalised, so field dep_id gives setDep_id and
				// getDep_id.
				String sname = name.substring(0, 1).toUpperCase()
						+ name.substring(1);
				// 将第一个字母大写变成 set# 方法
				String setname = "set" + sname;
				// 将第一个字母大写变成 get# 方法
				String getname = "get" + sname;

				Method setmethod = baseBean.getClass().getMethod(setname,
						new Class[] { String.class });

				// Only fields that are keys of the object are set; the others keep their
				// current values.
				if (jso.has(name)) {
					setmethod.invoke(baseBean,
							new Object[] { jso.getString(name) });

					Method getmethod = baseBean.getClass().getMethod(getname,
							new Class[] {});

				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Util.getInstance().toast("数据解析错误，请重试");
		}
		return false;

	}

	/**
	 * Parses a JSON array and appends one new bean per element to list; elements appended before a
	 * failure remain in the list.
	 */
	public boolean json(List list, String jsonstr, BaseBean bean) {
		try {
			JSONArray jsos = new JSONArray(jsonstr);
			for (int i = 0; i < jsos.length(); i++) {
				JSONObject jso = jsos.getJSONObject(i);
				Field[] field = bean.getClass().getDeclaredFields(); // 获取属性
				// The field list comes from the passed bean's class before getNew runs, so getNew
				// must return that same class for the setters to exist.
				bean = bean.getNew();
				for (int j = 0; j < field.length; j++) { // 遍历所有属性
					Field f = field[j];
					String name = f.getName(); // 获取属性的名字
					String sname = name.substring(0, 1).toUpperCase()
							+ name.substring(1);
					// 将第一个字母大写变成 set# 方法
					String setname = "set" + sname;

					Method setmethod = bean.getClass().getMethod(setname,
							new Class[] { String.class });

					// A key missing from this element leaves its field unset.
					if (jso.has(name)) {
						setmethod.invoke(bean,
								new Object[] { jso.getString(name) });
					}
				}
				list.add(bean);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Util.getInstance().toast("数据解析错误，请重试");
		}
		return false;

	}

	public boolean save(BaseBean bean, String position) {
		SharedPreferences sharedPreferences = MyApplication.getInstance()
				.getSharedPreferences(position, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		boolean isSuccess = false;
		try {
			Field[] field = bean.getClass().getDeclaredFields(); // 获取属性
			for (int j = 0; j < field.length; j++) { // 遍历所有属性
				Field f = field[j];
				String name = f.getName(); // 获取属性的名字
				String sname = name.substring(0, 1).toUpperCase()
						+ name.substring(1);
				// 将第一个字母大写变成 get# 方法
				String getname = "get" + sname;

				Method getmethod = bean.getClass().getMethod(getname,
						new Class[] {});
				// The getter result is cast to String, so a getter returning any other type makes
				// save return false before commit, leaving the preferences unchanged.
				editor.putString(name,
						(String) getmethod.invoke(bean, new Object[] {}));
			}
			editor.commit();
			return true;
		} catch (Exception e) {

		}
		return isSuccess;
	}

}
