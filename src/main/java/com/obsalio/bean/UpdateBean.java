/*
 * Upgrade details from getUpgradeInfo. Being Serializable, the object can travel whole in an
 * Intent or Bundle. versionCode is an int, but fileSize and updateTime arrive as strings and must
 * be parsed before any arithmetic.
 */
package com.obsalio.bean;

import java.io.Serializable;

/** 升级信息，updateTime单位为秒 */
public class UpdateBean implements Serializable {
	private int versionCode;
	private String versionName;
	private String fileSize;
	private String updateTime;
	private String updateContent;
	private boolean forceUpdate;
	private String downloadUrl;
	private String fileName;
	private String umengAppKey;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public String getUmengAppKey() {
		return umengAppKey;
	}
}
