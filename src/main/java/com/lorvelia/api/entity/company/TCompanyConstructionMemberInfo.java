/*
 * Plain record for one construction member, read and written through getters and setters. Gson
 * fills memberName from the "tname" key and every other field from a key matching its name. Unlike
 * most beans in this package, it is not Serializable.
 */
package com.lorvelia.api.entity.company;

import com.google.gson.annotations.SerializedName;

public class TCompanyConstructionMemberInfo {
	@SerializedName(value = "tname")
	private String memberName;

	private int createTime;
	private String filename;
	private String jobsName;
	private int tid;
	private int workExper;
	/**
	 * Kept as a raw int and returned unchanged by getIsTrainWorker. The setter accepts any int, so
	 * no status range is enforced.
	 */
	private int isTrainWorker;
	/**
	 * The 0/1 meaning is not enforced: both the setter and the getter pass any int through as is.
	 */
	private int isShowAllTrain;//进入工长页时,展示全部培训项 0 否；1 是
	public boolean isReport;

	/**
	 * The credit code and both certificate dates are stored as text. Nothing here parses the dates
	 * or checks that the start comes before the end.
	 */
	private String creditCode;//信用代码
	private String certificateEffectTime;//证书有效期起
	private String certificateInvalidTime;//证书有效期止


	public int getCreateTime() {
		return createTime;
	}

	/**
	 * Accessor names differ from field names: getFileName reads filename and getJobName reads
	 * jobsName. Gson maps by field name, so the JSON keys stay "filename" and "jobsName".
	 */
	public String getFileName() {
		return filename;
	}

	public String getJobName() {
		return jobsName;
	}

	public String getMemberName() {
		return memberName;
	}

	public int getTid() {
		return tid;
	}

	public int getWorkExper() {
		return workExper;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public void setFileName(String filename) {
		this.filename = filename;
	}

	public void setJobName(String jobsName) {
		this.jobsName = jobsName;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public void setWorkExper(int workExper) {
		this.workExper = workExper;
	}

	public void setMemberName(String name) {
		this.memberName = name;
	}

	public String getCreditCode() {
		return creditCode;
	}

	public void setCreditCode(String creditCode) {
		this.creditCode = creditCode;
	}

	public String getCertificateEffectTime() {
		return certificateEffectTime;
	}

	public void setCertificateEffectTime(String certificateEffectTime) {
		this.certificateEffectTime = certificateEffectTime;
	}

	public String getCertificateInvalidTime() {
		return certificateInvalidTime;
	}

	public void setCertificateInvalidTime(String certificateInvalidTime) {
		this.certificateInvalidTime = certificateInvalidTime;
	}

	public int getIsTrainWorker() {
		return isTrainWorker;
	}

	public void setIsTrainWorker(int status) {
		this.isTrainWorker = status;
	}

	public int getIsShowAllTrain() {
		return isShowAllTrain;
	}

	public void setIsShowAllTrain(int isShowAllTrain) {
		this.isShowAllTrain = isShowAllTrain;
	}
}
