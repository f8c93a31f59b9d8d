/*
 * Holds the data of one report. SnapshotDataFactory, the crash reporter and the crash dialog fill
 * it in. Gson turns it into JSON for the dialog intent and reads it back from there, and
 * HttpPostFormUtil.remapSnapshot turns it into the posted form. Only the scalar fields have
 * getters; the maps, apps, power info and crash text are written through setters and read only
 * through Gson's field access.
 */
package privelio.client.entities;

import java.util.List;
import java.util.Map;

import privelio.client.entities.embedded.AppInfo;
import privelio.client.entities.embedded.PowerInfo;

/**
 * One report: the device snapshot that feedback and crash reports carry, sent whole as JSON in
 * the form's "rawData" field.
 */
public class SnapshotRequest {

	private String reportId;
	private String installId;
	private String packageId;
	/**
	 * Stays 0 when the package info could not be read.
	 */
	private int versionCode;
	private String versionName;
	private String deviceId;
	/**
	 * RFC 3339 local time from when the snapshot was built, not from when it is sent.
	 */
	private String userCrashDate;
	/**
	 * Set only when the snapshot asks for it; a shown email field in the crash dialog replaces it
	 * with what the user typed, even when empty.
	 */
	private String userEmail;
	/**
	 * Set only from the crash dialog's comment field; otherwise null.
	 */
	private String userComment;
	private Map<String, String> build;
	private Map<String, Boolean> buildConfig;
	private List<AppInfo> installedApps;
	/**
	 * Stays null unless the configuration includes power info.
	 */
	private PowerInfo powerInfo;
	private String description;
	/**
	 * Set by the crash reporter from the throwable through ExceptionUtil.
	 */
	private String hashKey;
	private String stackTrace;

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getInstallId() {
		return installId;
	}

	public void setInstallId(String installId) {
		this.installId = installId;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getUserCrashDate() {
		return userCrashDate;
	}

	public void setUserCrashDate(String userCrashDate) {
		this.userCrashDate = userCrashDate;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	public void setBuild(Map<String, String> build) {
		this.build = build;
	}

	public void setBuildConfig(Map<String, Boolean> buildConfig) {
		this.buildConfig = buildConfig;
	}

	public void setInstalledApps(List<AppInfo> installedApps) {
		this.installedApps = installedApps;
	}

	public void setPowerInfo(PowerInfo powerInfo) {
		this.powerInfo = powerInfo;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}
}
