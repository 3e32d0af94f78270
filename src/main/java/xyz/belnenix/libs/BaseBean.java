/*
 * Serializable base for data beans that can render their own fields as a JSON string through Gson.
 */
package xyz.belnenix.libs;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 封装JSON转换集合
 */
public abstract class BaseBean implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * bean to json
	 */
	public String toJSON() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
