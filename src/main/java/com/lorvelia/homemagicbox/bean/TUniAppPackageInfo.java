/*
 * Serializable pair of an app code and a package version string, held in public fields.
 */
package com.lorvelia.homemagicbox.bean;

import java.io.Serializable;

public class TUniAppPackageInfo implements Serializable {

	public TUniAppPackageInfo() { }

	public TUniAppPackageInfo(String appCode, String packageVersion) {
		this.appCode = appCode;
		this.packageVersion = packageVersion;
	}

	public String appCode;
	public String packageVersion;

}
