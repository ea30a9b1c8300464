/*
 * Configures the app's Realm database file and hands out instances. setConfiguration must run
 * first: it migrates an existing file, opens and closes it once, then makes its configuration the
 * default that getInstance uses.
 */
package com.quavazo.common;

import com.quavazo.RealmModel.QuavaZoMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.FileNotFoundException;

public class RealmUtils {
	public static final String FILE_NAME = "quavazo.realm";
	public static final int SCHEMA_VERSION = 3;
	public static Realm mRealm = null;
	//Realm将模型作为其存储机制的透明部分
	public static void setConfiguration(){
		//此行代码创建一个配置对象，
		RealmConfiguration mConfig = new RealmConfiguration.Builder()
				.name(FILE_NAME)
				.schemaVersion(SCHEMA_VERSION)
				.build();
		
		try {
			Realm.migrateRealm(mConfig, new QuavaZoMigration());
		} catch (FileNotFoundException e) {
			// 没有可迁移的realm文件
		}
		// Opening once applies the configuration to the file before it becomes the default.
		Realm.getInstance(mConfig).close();
		Realm.setDefaultConfiguration(mConfig);
	}

	public static boolean deleteRealm(){
		return Realm.deleteRealm(new RealmConfiguration.Builder()
				.name(FILE_NAME).schemaVersion(SCHEMA_VERSION).build());
	}
	
	/**
	 * 获取Realm实例
	 * */
	public static Realm getInstance(){
		// Each call replaces mRealm, so closeRealm closes only the latest one.
		mRealm = Realm.getDefaultInstance();
		return mRealm;
	}

	/**
	 * 关闭Realm
	 * */
	public static void closeRealm(){
		if(mRealm != null && !mRealm.isClosed()){
			mRealm.close();
		}
	}
	
}
