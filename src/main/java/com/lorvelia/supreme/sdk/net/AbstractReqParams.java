/*
 * Builds request parameters and file parts by reflecting over the fields of the concrete request
 * subclass and its AbstractReqParams ancestors, while subclasses supply host, path, headers,
 * request type and response parsing. getReqParams and getFileParams each clear a reused map and
 * refill it through buildMapParams. That method sends each eligible field to handleAnnotationParam
 * or handleAnnotationFile. A @Param annotation can rename a field, nest it under parent maps, drop
 * empty values or mark it as a file.
 */
package com.lorvelia.supreme.sdk.net;

import android.text.TextUtils;

import com.lorvelia.supreme.sdk.net.annotation.Ignore;
import com.lorvelia.supreme.sdk.net.annotation.Param;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

/**
 *
 * 抽象基类，自定义请求类需要继承此类，并且根据需要重写方法
 */
@SuppressWarnings("unchecked")
public abstract class AbstractReqParams {

	@Ignore
	private Type backType;

	/**
	 * Random per instance and compared by equals, so two request objects with identical field
	 * values are still unequal.
	 */
	@Ignore
	protected final transient UUID requestId;

	@Ignore
	private Map<String,Object> paramCache;

	@Ignore
	private Map<String,File> fileCache;

	//请求结果是否走缓存
	private boolean useCache;

	public AbstractReqParams(){
		requestId = UUID.randomUUID();
	}

	public abstract String getHost();

	public void setBackType(Type backType) {
		this.backType = backType;
	}

	public Type getBackType() {
		return backType;
	}

	public abstract String getPath();

	public abstract Map<String, String> getPublicParams();

	public abstract Map<String, String> getHeaders();

	public abstract ReqType getReqType();

	public abstract PostMediaType getPostMediaType();

	public abstract String depackParams(String responseData) throws JSONException;

	public abstract String depackErrorMsg(String responseData) throws JSONException;

	public abstract Integer depackCode(String responseData) throws JSONException;

	public abstract Map<String, Object> packParams(Map<String, Object> params);

	public abstract String depackArrayParams(String responseData) throws JSONException;

	public abstract int depackArrayTotalParams(String data) throws JSONException;

	/**
	 * 拦截器中可解析errorHtml这种错误Html页面 标签<title>中的值
	 * @param responseData
	 * @return
	 */
	public String depackErrorHtml(String responseData){
		// Null or empty input, or input without a <title> element, is returned unchanged.
		// Otherwise the text between the first <title> and </title> is returned.
		if(!TextUtils.isEmpty(responseData) && responseData.contains("<title>") && responseData.contains("</title>")){
			// For example "<html><title>Not Found</title></html>" yields "Not Found".
			responseData = responseData.substring(responseData.indexOf("<title>")+"<title>".length(),responseData.indexOf("</title>"));
		}
		return responseData;
	}

	public Throwable interceptException(Throwable ex){
		return null;
	}

	public boolean interceptResult(int code, String msg) {
		return false;
	}

	public Map<String, Object> getReqParams() {
		if(paramCache == null){
			paramCache = new HashMap<>();
		}
		// The same map object is returned on every call, so a map returned earlier changes when
		// this is called again.
		paramCache.clear();
		buildMapParams(false);
		return paramCache;
	}

	public Map<String,File> getFileParams(){
		if(fileCache == null){
			fileCache = new HashMap<>();
		}
		fileCache.clear();
		buildMapParams(true);
		return fileCache;
	}

	protected void buildMapParams(boolean isFile){
		// Walks from the runtime class up through superclasses while they remain AbstractReqParams
		// types, so this base class's own fields are visited too. Subclass fields go in first, and
		// an unannotated ancestor field with the same name overwrites them.
		Class clz = getClass();
		do{
			Field[] fields = clz.getDeclaredFields();
			if(fields != null && fields.length > 0){
				try {
					for(Field field:fields){
						field.setAccessible(true);
						// Modifier bits below STATIC (8) are only the public, private and
						// protected flags, so static, final, transient and volatile fields are
						// skipped. For example private is 2 and passes, while private final is 2 +
						// 16 = 18 and is skipped.
						if(field.getModifiers() < Modifier.STATIC && !field.isAnnotationPresent(Ignore.class)){
							if(isFile){
								handleAnnotationFile(field);
							}else {
								handleAnnotationParam(field);
							}
						}
					}
				} catch (Exception e) {
					// An exception stops the rest of this class's fields, but the loop still moves
					// on to the superclass.
					e.printStackTrace();
				}
			}
			clz = clz.getSuperclass();
		}while(clz != null && AbstractReqParams.class.isAssignableFrom(clz));

	}

	private void handleAnnotationParam(Field field) throws IllegalAccessException {
		Param annotation = field.getAnnotation(Param.class);
		if(annotation == null){
			// Fields without @Param are always included under their own name, even when null.
			paramCache.put(field.getName(),field.get(this));
		}else {
			//如果是文件则不处理普通参数
			if(annotation.isFile()){
				return;
			}

			Map paramsTemp = paramCache;
			String parents = annotation.parent();
			if(!TextUtils.isEmpty(parents)){
				// Each segment of parent opens or reuses a nested map and replaces any non-map
				// value at that key. For example parent "a/b" with name "c" gives
				// {a={b={c=value}}}.
				String[] keys = parents.split("/");
				for(String key:keys){
					Map params;
					if(paramsTemp.get(key) instanceof Map){
						params = (Map) paramsTemp.get(key);
					}else {
						params = new HashMap(1);
					}
					paramsTemp.put(key,params);
					paramsTemp = params;
				}
			}

			// With nullable false, null, empty strings, zero Integer or Long values and empty
			// lists or maps are left out.
			if(isAccept(field,annotation.nullable())){
				paramsTemp.put(getFieldName(field,annotation),field.get(this));
			}
		}
	}

	private void handleAnnotationFile(Field field) throws IllegalAccessException {
		Param annotation = field.getAnnotation(Param.class);
		if(annotation == null){
			return;
		}
		// Only @Param fields marked isFile are collected. A String value is taken as a path and
		// wrapped in a File, and other types are skipped.
		if(annotation.isFile()){
			Object value = field.get(this);
			if(value instanceof File){
				fileCache.put(getFieldName(field,annotation) , (File)value);
			}else if(value instanceof String){
				fileCache.put(getFieldName(field,annotation) , new File((String) value));
			}
		}
	}

	private String getFieldName(Field field,Param annotation){
		return annotation != null && !TextUtils.isEmpty(annotation.name()) ? annotation.name() : field.getName();
	}

	private boolean isAccept(Field field, boolean nullable) throws IllegalAccessException {
		if(nullable){
			return true;
		}else {
			Object obj = field.get(this);
			if (obj instanceof String) {
				return !TextUtils.isEmpty((String) obj);
			}else if(obj instanceof Integer){
				return ((Integer) obj) != 0;
			}else if(obj instanceof Long){
				return ((Long) obj) != 0;
			}else if(obj instanceof List){
				return obj != null && ((List) obj).size() != 0;
			}else if(obj instanceof Map){
				return obj != null && ((Map) obj).size() != 0;
			}else {
				return obj != null;
			}
		}
	}

	public Request.DownLoadListener getDownLoadListener(){
		return null;
	}

	public UUID getRequestId() {
		return requestId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AbstractReqParams && getRequestId() == ((AbstractReqParams) o).getRequestId();
	}

	public AbstractReqParams setCache(boolean useCache){
		this.useCache = useCache;
		return this;
	}

	public boolean isUseCache() {
		return useCache;
	}
}
