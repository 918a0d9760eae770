/*
 * Turns an HTTP response body into typed results for an HttpCallBack. success passes the text to
 * parseBySetp, which picks a parser by mode. The envelope parsers step into an optional "result"
 * object and branch on "code": 0 succeeds, 9001 goes to onRZFail, and any other code fails with
 * "message". On success they pass "data" on to parseCoreJson. That method maps the whole payload
 * to genericClass through LibJsonParse, or, when addNode registered keys, pulls each key out in
 * registration order and delivers the first as M and the rest as extra arguments. onFinish follows
 * every parse.
 */
package com.lw.baseproject.http;

import android.content.Context;

import com.ralsanex.library.LibJsonParse;
import com.ralsanex.library.reflect.ReflectUtils;
import com.ralsanex.library.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class HttpClent<M> extends HttpClientImp<M>
{
	public static final int MODE_NO_DATANODE = 0;// 没有data标识

	public static final int MODE_HAS_DATANODE = 1;// 有data标识

	/**
	 * Delivers the envelope's "data" value, or the whole object when there is no "code", cast
	 * straight to M with no bean mapping.
	 */
	public static final int MODE_CALLBACK_JSON = 2;

	/**
	 * Skips JSON parsing and hands the raw body to onSuccess, so M must be String.
	 */
	public static final int MODE_CALLBACK_STRING = 5;

	/**
	 * Same as MODE_HAS_DATANODE except that code 3 is reported to onFailure as the literal message
	 * "3".
	 */
	public static final int MODE_HAS_DATANODE_CODE = 3;

	protected int mode = MODE_HAS_DATANODE;

	protected boolean needCatch = false;

	/**
	 * Insertion order matters: the first registered node becomes the M argument of onSuccess and
	 * the rest follow in order as the varargs.
	 */
	LinkedHashMap<String, Class<?>> classMap = null;

	LinkedHashMap<String, Class<?>> chaheMap = null;

	public int successCode = 1;
	
	protected Context mContext = null;

	public HttpClent(Context context)
	{
		super();
		init(context, null, genericClass, null);
	}

	public HttpClent(Context context, HttpCallBack<M> callBack, Class<?> genericClass)
	{
		super();
		init(context, callBack, genericClass, null);
	}

	public HttpClent(Context context, HttpCallBack<M> callBack, Class<?> genericClass, String urlPath)
	{
		super();
		init(context, callBack, genericClass, urlPath);
	}

	public HttpClent(Context context, Class<?> genericClass)
	{
		super();
		init(context, null, genericClass, null);
	}

	private void init(Context context, HttpCallBack<M> callBack, Class<?> genericClass, String urlPath)
	{
		// mContext is set before creatParams runs so a subclass override can use it here, which it
		// cannot in the call made by HttpClientImp's constructor.
		mContext = context;
		creatParams();
		this.callBack = callBack;
		// A null genericClass leaves any value already held untouched.
		setGenericClass(genericClass);
		setUrlPath(urlPath);
		// Reads the static server URL as it stands now, so UrlControler.init must have run before
		// a client is built.
		setUrlServer(UrlControler.SERVER_URL);
	}

	/**
	 * 表示是否可以从缓存中读取所有数据
	 * 
	 * @param mark
	 */
	public void setCatchAble(boolean mark)
	{
		this.needCatch = mark;
	}

	public void setCatchAble(HashMap<String, String> unCathchKeys)
	{
		if (null != classMap && classMap.size() > 0)
		{
			Iterator<String> iterator = classMap.keySet().iterator();
			ArrayList<String> keys = new ArrayList<String>();
			while (iterator.hasNext())
			{
				String key = iterator.next();
				Class<?> clazz = classMap.get(key);
				ReflectUtils.isPrimitive(clazz);
			}
		}
	}

	/**
	 * 默认是按照有data节点的
	 * 
	 * @param node
	 * @param nodeClass
	 */
	public void addNode(String node, Class<?> nodeClass)
	{
		// Re-adding an existing node replaces its class but keeps its original position in the
		// map.
		if (classMap == null)
			classMap = new LinkedHashMap<String, Class<?>>();

		classMap.put(node, nodeClass);
	}

	/**
	 * callBack is used without a null check, so a callback must be set before a response arrives.
	 * onFinish runs after parsing whether it succeeded or failed.
	 */
	@Override
	public void success(String json)
	{
		parseBySetp(json);
		callBack.onFinish();
	}

	/**
	 * Any exception from parsing, such as malformed JSON or a reflection error, is caught here,
	 * logged and reported through onFailure with a generic message.
	 */
	public void parseBySetp(String json)
	{
		try
		{
			parseJsonWithMode(json);
		} catch (Exception e)
		{
			e.printStackTrace();
			callBack.onFailure(e, "数据异常，请稍后重试。");
			Logger.e("数据解析出错:" + json);
			return;
		}
	}
	
	private void parseJsonWithMode(String json) throws Exception
	{
		// Unknown modes parse nothing, so the caller only sees onFinish.
		switch (mode)
		{
		case MODE_NO_DATANODE:
			noDataJson(new JSONObject(json));
			break;
		case MODE_HAS_DATANODE:
			commonJson(new JSONObject(json));
			break;
		case MODE_CALLBACK_JSON:
			callBackJson(new JSONObject(json));
			break;
		case MODE_HAS_DATANODE_CODE:
			commonJson2(new JSONObject(json));
			break;
		case MODE_CALLBACK_STRING:
			callBack.onSuccess((M) json, null);
			break;
		default:
			break;
		}
	}

	private void callBackJson(JSONObject json)
	{
		// When "result" is present, the envelope inside it replaces the outer object for all later
		// checks.
		if (json != null && json.has("result"))
			json = json.optJSONObject("result");

		if (json.has("code"))
		{
			int code = json.optInt("code");
			if (code == 0)
				callBack.onSuccess((M) json.opt("data"), null);
			else if (code == 9001)
			{
				onRZFail(json.optString("message"));
			} else
				callBack.onFailure(null, json.optString("message"));
		} else
			callBack.onSuccess((M) json, null);
	}

	/**
	 * Handler for code 9001; by default it just forwards the message to onFailure, and subclasses
	 * may override it.
	 */
	protected void onRZFail(String message)
	{
		callBack.onFailure(null, message);
	}

	private void noDataJson(JSONObject json)
	{
		if (json != null && json.has("result"))
			json = json.optJSONObject("result");

		// On code 0 the message string itself is the success value. An envelope without "code"
		// produces no callback besides onFinish.
		if (json.has("code"))
		{
			int code = json.optInt("code");
			if (code == 0)
				callBack.onSuccess((M) json.optString("message"), null);
			else if (code == 9001)
			{
				onRZFail(json.optString("message"));
			} else
				callBack.onFailure(null, json.optString("message"));
		}
	}

	/**
	 * Same envelope handling as callBackJson, but a successful "data" value and code-less payloads
	 * go through parseCoreJson for bean mapping.
	 */
	private void commonJson(JSONObject json) throws Exception
	{
		if (json != null && json.has("result"))
			json = json.optJSONObject("result");

		if (json.has("code"))
		{
			int code = json.optInt("code");
			if (code == 0)
				parseCoreJson(json.opt("data"));
			else if (code == 9001)
			{
				onRZFail(json.optString("message"));
			} else
				callBack.onFailure(null, json.optString("message"));
		} else
			parseCoreJson(json);
	}

	private void commonJson2(JSONObject json) throws Exception
	{
		if (json != null && json.has("result"))
			json = json.optJSONObject("result");

		if (json.has("code"))
		{
			int code = json.optInt("code");
			if (code == 0)
				parseCoreJson(json.opt("data"));
			else if (code == 9001)
			{
				onRZFail(json.optString("message"));
			} else if (code == 3)
			{
				// Passes the code itself as the message so callers can tell this case apart from
				// other failures.
				callBack.onFailure(null, String.valueOf(3));
			} else
				callBack.onFailure(null, json.optString("message"));
		} else
			parseCoreJson(json);
	}

	/**
	 * 核心JSON 解析方法
	 * 
	 * @param json
	 * @throws Exception
	 */
	public void parseCoreJson(Object json) throws Exception
	{
		// A null payload produces no result callback, only the later onFinish.
		if (json == null)
			return;

		// Scalars such as strings or numbers under "data" are delivered as they are.
		if (!(json instanceof JSONObject) && !(json instanceof JSONArray))
		{
			callBack.onSuccess((M) json, null);
			return;
		}

		// With registered nodes the payload is read as a JSONObject; a JSONArray payload throws
		// ClassCastException here, which parseBySetp reports as a failure.
		if (null != classMap && classMap.size() > 0)
		{
			Iterator<String> iterator = classMap.keySet().iterator();
			ArrayList<Object> oList = new ArrayList<Object>();

			while (iterator.hasNext())
			{
				String key = iterator.next();
				Class<?> clazz = classMap.get(key);
				boolean isPrimitive = ReflectUtils.isPrimitive(clazz);
				boolean isJsonHasKey = ((JSONObject) json).has(key);
				if (isPrimitive)
				{
					if (isJsonHasKey)
					{

						Object argmentObject = getObjectByKey(key, clazz, (JSONObject) json);
						// Nested JSON under a primitive-typed node is passed on as its JSON text.
						if (argmentObject instanceof JSONArray || argmentObject instanceof JSONObject)
						{
							oList.add(argmentObject.toString());
							continue;
						}
						// The typed readers give NaN for an unparsable float or double; that
						// becomes the class's value built from "0". Example: node "price" as
						// Double.class with "price":"abc" makes optDouble return NaN, so
						// Double("0"), 0.0, is added.
						if (argmentObject.toString().equals("NaN") && clazz != String.class)
						{
							Constructor<?> constructor = clazz.getConstructor(String.class);
							oList.add(constructor.newInstance("0"));
						} else
							oList.add(argmentObject);
					} else
					{
						// A missing key still takes a null slot so later nodes keep their
						// positions.
						oList.add(null);
					}
				} else
				{
					if (isJsonHasKey)
					{
						// 为JSON 或 JSONArray 类型
						if (JSONObject.class.isAssignableFrom(clazz) || JSONArray.class.isAssignableFrom(clazz))
						{
							// Nodes declared as JSONObject or JSONArray get the raw value without
							// bean mapping.
							oList.add(((JSONObject) json).opt(key));
							continue;
						}
						oList.add(parseJson(((JSONObject) json).opt(key), clazz));
					} else
					{
						oList.add(null);
					}
				}
			}
			// Example: addNode("user", User.class) then addNode("total", Integer.class) gives
			// onSuccess(userBean, new Object[]{total}).
			callBack.onSuccess((M) oList.get(0), oList.subList(1, oList.size()).toArray());
			return;
		} else
			callBack.onSuccess((M) parseJson(json, genericClass));
	}

	/**
	 * Uses the org.json getter that matches the class, so a present but unparsable value becomes 0
	 * for int and long and NaN for float and double. Any other class, Boolean included, gets the
	 * raw value.
	 */
	private Object getObjectByKey(String key, Class<?> clazz, JSONObject json)
	{
		Object argmentObject = null;
		if (clazz == int.class || clazz == Integer.class)
			argmentObject = json.optInt(key);
		else if (clazz == Long.class || clazz == long.class)
			argmentObject = json.optLong(key);
		else if (clazz == float.class || clazz == Float.class)
			argmentObject = (float) json.optDouble(key);
		else if (clazz == double.class || clazz == Double.class)
			argmentObject = json.optDouble(key);
		else if (clazz == String.class)
			argmentObject = json.optString(key);
		else
			argmentObject = json.opt(key);
		return argmentObject;
	}

	/**
	 * A JSONObject becomes one bean and a JSONArray becomes the collection LibJsonParse.getBeans
	 * builds; anything else yields null.
	 */
	protected Object parseJson(Object json, Class<?> clazz)
	{
		if (json instanceof JSONObject)
			return LibJsonParse.getBean(clazz, (JSONObject) json);
		else if (json instanceof JSONArray)
			return LibJsonParse.getBeans(clazz, (JSONArray) json);
		return null;
	}

	public void setGenericClass(Class<?> genericClass)
	{
		if (genericClass != null)
			this.genericClass = genericClass;
	}

	/**
	 * Reads the type argument a subclass fixes on its direct superclass, e.g. class UserClient
	 * extends HttpClent<User> gives User.class. A non-generic superclass gives null, and an
	 * argument like List<User> fails the Class cast.
	 */
	public Class<?> getGenericClass()
	{
		Type type = this.getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType)
		{
			ParameterizedType pt = (ParameterizedType) type;
			return (Class<?>) pt.getActualTypeArguments()[0];
		}
		return null;
	}

	public int getMode()
	{
		return mode;
	}

	/**
	 * Expected to be one of the MODE_ constants; any other value makes parsing a no-op.
	 */
	public void setMode(int mode)
	{
		this.mode = mode;
	}
}
