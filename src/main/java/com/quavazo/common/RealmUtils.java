package com.quavazo.common;

import com.quavazo.RealmModel.QuavaZoMigration;

import app.model.O;
import app.model.W;

import java.io.FileNotFoundException;

/**
 * deleteRealm rebuilds the configuration from the same FILE_NAME and SCHEMA_VERSION, so both
 * constants must stay in step with setConfiguration.
 */
public class RealmUtils {
	public static final String FILE_NAME = "quavazo.realm";
	public static final int SCHEMA_VERSION = 3;
	public static O mRealm = null;
	//Realm将模型作为其存储机制的透明部分
	public static void setConfiguration(){
		//此行代码创建一个配置对象，
		W mConfig = new W.a_2()
				.b(FILE_NAME)
				.a(SCHEMA_VERSION)
				.a();
		
		try {
			O.a(mConfig, new QuavaZoMigration());
		} catch (FileNotFoundException e) {
			// 没有可迁移的realm文件
		}
		O.d(mConfig).close();
		O.g(mConfig);
	}

	public static boolean deleteRealm(){
		return O.b(new W.a_2()
				.b(FILE_NAME).a(SCHEMA_VERSION).a());
	}
	
	/**
	 * 获取Realm实例
	 * */
	public static O getInstance(){
		mRealm = O.fa();
		return mRealm;
	}

	/**
	 * 关闭Realm
	 * */
	public static void closeRealm(){
		// Only the instance from the latest getInstance call is closed.
		if(mRealm != null && !mRealm.isClosed()){
			mRealm.close();
		}
	}
	
}
