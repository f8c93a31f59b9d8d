/*
 * Turns a snapshot report into a flat map of string form fields and adds the whole report as JSON
 * under "rawData".
 */
package privelio.client.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import privelio.client.entities.SnapshotRequest;

public class HttpPostFormUtil {

	public Map<String, String> remapSnapshot(SnapshotRequest report) {
		Map<String, String> finalReport = new HashMap<String, String>();
		finalReport.put("userEmail", report.getUserEmail());
		finalReport.put("userComment", report.getUserComment());
		finalReport.put("reportId", report.getReportId());
		finalReport.put("installationId", report.getInstallId());
		finalReport.put("packageId", report.getPackageId());
		finalReport.put("userCrashDate", report.getUserCrashDate());
		// versionCode is the only int field here, so it is converted to text; the other fields are
		// stored as returned, and a HashMap keeps null values.
		finalReport.put("versionCode", Integer.toString(report.getVersionCode()));
		finalReport.put("versionName", report.getVersionName());
		finalReport.put("deviceId", report.getDeviceId());

		finalReport.put("rawData", new Gson().toJson(report));

		return finalReport;
	}

}
