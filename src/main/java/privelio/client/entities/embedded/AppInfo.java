package privelio.client.entities.embedded;

/**
 * One installed application, as listed in a report.
 */
public class AppInfo {

	private String packageName;
	private String name;
	private int targetSdkVersion;

	public AppInfo(String packageName, String name, int targetSdkVersion) {
		this.packageName = packageName;
		this.name = name;
		this.targetSdkVersion = targetSdkVersion;
	}
}
