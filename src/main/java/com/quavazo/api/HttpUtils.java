/*
 * Builds JSON bodies and header maps for the app's like, settings, boost, photo-upload and
 * in-app-purchase endpoints, and hands each request to ModelSuperImpl.netWork() with a
 * caller-supplied listener, so results come back through that listener rather than a return value.
 * One shared instance is created lazily from the first Context given to getInstance. Every request
 * method reads that context to build headers through CommonUtils.buildHeaderMap. Each request
 * carries a command number, and the purchase and boost calls ask for a dialog while the like and
 * settings calls do not.
 */
package com.quavazo.api;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.NetWorkListener;
import com.quavazo.model.UserSettingsModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	/**
	 * Set once when the shared instance is built; every request uses it for headers, and swipeLike
	 * also uses it to send its broadcast.
	 */
	public Context context;

	public static final String TAG = "HttpManager";

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	public static volatile HttpUtils instance;

	public SSLSocketFactory socketFactory;

	public HttpUtils(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore the
	 * context they pass.
	 */
	public static HttpUtils getInstance(Context context) {

		if (instance == null) {
			synchronized (HttpUtils.class) {
				if (instance == null) {
					instance = new HttpUtils(context);
				}
			}
		}

		return instance;
	}


	public void superLike(int targetId,NetWorkListener listener) {

		// A JSONException is only printed, so the request still goes out with whatever fields were
		// already put.
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", targetId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String,String>heads = CommonUtils.buildHeaderMap(context);
		ModelSuperImpl.netWork().gankPost("https://app.example/api/recsys/superlike/like", ParamsBuilder.build()
				.json(params.toString()).heads(heads).command(11008)
				.isShowDialog(false).onlyOneNet(false),listener);
	}

	/**
	 * When isToReact is true the local like counter is bypassed and the swipe is always sent.
	 */
	public void swipeLike(int targetId,String action, int command,NetWorkListener listener,boolean isToReact) {

		JSONObject params = new JSONObject();
		try {
			params.put("action", action);
			params.put("user_id", targetId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String,String>heads = CommonUtils.buildHeaderMap(context);
		if (isToReact){
			ModelSuperImpl.netWork().gankPost("https://app.example/api/recsys/swipe-react", ParamsBuilder.build()
					.json(params.toString()).heads(heads).command(command)
					.isShowDialog(false).onlyOneNet(false),listener);
		}else {
			// When the counter refuses, no request is sent and this method never calls the
			// listener; the payment prompt goes out as a broadcast instead.
			if (CommonUtils.increaseLikeCount(context)){
				// like limit not reached yet
				ModelSuperImpl.netWork().gankPost("https://app.example/api/recsys/swipe-react", ParamsBuilder.build()
						.json(params.toString()).heads(heads).command(command)
						.isShowDialog(false).onlyOneNet(false),listener);
			}else{
				Intent intent = new Intent();
				intent.setAction("com.quavazo.overcount.receiver");
				intent.putExtra("isShowPayment",true);
				context.sendBroadcast(intent);
			}
		}

	}

	public void getLikeInterval(NetWorkListener listener) {

		// No fields are added, so the body is the empty object "{}".
		JSONObject params = new JSONObject();
		HashMap<String,String>heads = CommonUtils.buildHeaderMap(context);
		ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/my-likes-interval", ParamsBuilder.build()
				.json(params.toString()).heads(heads).command(11003)
				.isShowDialog(false).onlyOneNet(false),listener);
	}

	public void updateCallData(UserSettingsModel model, int command,NetWorkListener listener) {
		JsonObject jsonObject = new JsonObject();
		// The model is serialized and parsed back into a tree so it can be nested as {"settings":
		// {...}} and its keys can be edited before sending.
		jsonObject.add("settings", new Gson().fromJson(GsonUtil.ser(model), JsonObject.class));
		if (model.getGeolocation() == null) {
			// Drops the key when the model has no geolocation; removing a key that was never
			// written does nothing.
			jsonObject.getAsJsonObject("settings").remove("geolocation");
		}
		if (model.getLocation() ==null){
			jsonObject.getAsJsonObject("settings").remove("location");
		}
		String data = GsonUtil.ser(jsonObject);
		LogUtils.info("data"+data);
		HashMap<String, String> heads = CommonUtils.buildHeaderMap(context);
		ModelSuperImpl.netWork().gankPost("https://app.example/api/users/settings/update", ParamsBuilder.build().json(data).heads(heads)
				.command(command).isShowDialog(false),listener);
	}



	public void addBoost(int count,NetWorkListener listener) {
		JSONObject json = new JSONObject();
		try {
			// For count 3 the body is {"count":3}.
			json.put("count",count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> heads = CommonUtils.buildHeaderMap(context);
		ModelSuperImpl.netWork().gankPost("https://app.example/api/iap/boost/add", ParamsBuilder.build().json(json.toString()).heads(heads)
				.command(11006).isShowDialog(true),listener);
	}


	public void activateBoost(NetWorkListener listener) {
		JSONObject json = new JSONObject();
		HashMap<String, String> heads = CommonUtils.buildHeaderMap(context);
		ModelSuperImpl.netWork().gankPost("https://app.example/api/iap/boost/activate", ParamsBuilder.build().json(json.toString()).heads(heads)
				.command(11007).isShowDialog(true),listener);
	}




	public String uploadImage(String path, int whichMethod, boolean isAvatar, boolean replace,
							  NetWorkListener listener) {
		File file = new File(path);
		String name = file.getName();
		// The compressed copy goes to a "compress" subfolder of the attachment folder under the
		// original file name.
		String dataFile = CommonUtils.compressImage(path,CommonUtils.getStoreAttachmentFolder()+"compress"+ File.separator
				+name);

		// The original file is uploaded when compression returns an empty result, but the return
		// value is still that empty result.
		if (!CommonUtils.isEmptyString(dataFile)){
			file = new File(dataFile);
		}
		HashMap<String, Object> params = new HashMap<>();
		try {
			params.put("is_avatar", isAvatar);
			params.put("replace", replace);
			// resource_id is always 0 here, and is_avatar and replace are passed through
			// unchanged.
			params.put("resource_id",0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, String> heads = CommonUtils.buildHeaderMap(context);
		ArrayList<File> files = new ArrayList<>();
		files.add(file);
		// The single file is sent under the multipart field name "photos".
		ModelSuperImpl.netWork().uploadPic("https://app.example/api/resources/user-photos/upload",
				ParamsBuilder.build().heads(heads).params(params)
				.command(whichMethod),listener,"photos",files);

		return dataFile;
	}


	/**
	 * The body matches verifySuperLike, with "count" added to the fields verifyPayment sends; only
	 * the endpoint differs between them, and all three use command 11004.
	 */
	public void verifyBoost(String orderId,String packageName,String purchaseToken,String productId,int amount,NetWorkListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("productId", productId);
			json.put("orderId", orderId);
			json.put("packageName", packageName);
			json.put("purchaseToken", purchaseToken);
			json.put("count",amount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> heads = CommonUtils.buildHeaderMap(context);
		ModelSuperImpl.netWork().gankPost("https://app.example/api/iap/boost/validate-android", ParamsBuilder.build().json(json.toString()).heads(heads)
				.command(11004).isShowDialog(true),listener);
	}

	/**
	 * Unlike the verify calls, this sends the caller's result string with the purchase fields and
	 * is tagged with command 11005.
	 */
	public void orderCreate(String result,String productId,String orderId,String packageName,String purchaseToken,NetWorkListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("result", result);
			json.put("productId", productId);
			json.put("orderId", orderId);
			json.put("packageName", packageName);
			json.put("purchaseToken", purchaseToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> heads = CommonUtils.buildHeaderMap(context);
		ModelSuperImpl.netWork().gankPost("https://app.example/api/iap/order/create/android", ParamsBuilder.build().json(json.toString()).heads(heads)
				.command(11005).isShowDialog(true),listener);
	}

	public void verifyPayment(String orderId,String packageName,String purchaseToken,String productId,NetWorkListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("productId", productId);
			json.put("orderId", orderId);
			json.put("packageName", packageName);
			json.put("purchaseToken", purchaseToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> heads = CommonUtils.buildHeaderMap(context);
		ModelSuperImpl.netWork().gankPost("https://app.example/api/iap/validate-receipts/android", ParamsBuilder.build().json(json.toString()).heads(heads)
				.command(11004).isShowDialog(true),listener);
	}

	public void verifySuperLike(String orderId,String packageName,String purchaseToken,String productId,int amount,NetWorkListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("productId", productId);
			json.put("orderId", orderId);
			json.put("packageName", packageName);
			json.put("purchaseToken", purchaseToken);
			json.put("count",amount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> heads = CommonUtils.buildHeaderMap(context);
		ModelSuperImpl.netWork().gankPost("https://app.example/api/iap/superlike/validate-android", ParamsBuilder.build().json(json.toString()).heads(heads)
				.command(11004).isShowDialog(true),listener);
	}



}
