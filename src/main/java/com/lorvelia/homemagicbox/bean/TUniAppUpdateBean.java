/*
 * Describes a package update, with a full package and an optional diff package, each with a URL,
 * size and MD5. It also picks which download applies and counts download attempts down from
 * MAX_ATTEMPT_COUNT.
 */
package com.lorvelia.homemagicbox.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class TUniAppUpdateBean implements Serializable {

	public static final int TYPE_NULL = 0;

	public static final int TYPE_DIFF = 1;

	public static final int TYPE_FULL = 2;


	public static final int MAX_ATTEMPT_COUNT = 3;

	public TUniAppUpdateBean() { }

	public String appCode;

	public String fileMd5;

	public int packageSize;

	public String packageUrl;

	public String packageLatestVersion;

	public String diffFileMd5;

	public int diffPackageSize;

	public String diffPackageUrl;


	/** 默认开始重试3次 */
	public int remainAttemptNum = MAX_ATTEMPT_COUNT;


	/**
	 * TYPE_DIFF when diffPackageUrl is set, TYPE_FULL when only packageUrl is, TYPE_NULL otherwise.
	 */
	public int getDownloadType() {

		if (!TextUtils.isEmpty(diffPackageUrl)) {
			return TYPE_DIFF;
		}
		// The first check already returned for a non-empty diff URL, so only packageUrl decides
		// between TYPE_NULL and TYPE_FULL here.
		if (TextUtils.isEmpty(diffPackageUrl) && TextUtils.isEmpty(packageUrl)) {
			return TYPE_NULL;
		}

		return TYPE_FULL;
	}

	/**
	 * 当前是第几次尝试下载
	 */
	public int getAttemptNum() {
		// Counts remainAttemptNum down from 3, so remaining 3 gives attempt 1 and remaining 1
		// gives attempt 3.
		return (MAX_ATTEMPT_COUNT + 1) - remainAttemptNum;
	}

}
