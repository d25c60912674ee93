package app.device;

import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSON snapshot of device and app properties. The facet must be an AppInfo for
 * userAgentInfo to work.
 */
public class DeviceInfo {

	public final AppFacet facet;
	
	/**
	 * Collects information from the device and stores it in a serializable object.
	 */
	public DeviceInfo(AppFacet appFacet) {

		facet = appFacet;
	}
	
	/**
	 * @return The device information as a JSON object.
	 */
	public JSONObject userAgentInfo() {

		JSONObject json = new JSONObject();

		try {
			// A facet that is not an AppInfo throws ClassCastException here, and a null facet
			// reaches throw null, which throws NullPointerException. Neither is caught below, so
			// userAgentInfo throws instead of returning partial JSON.
			if ((AppInfo) facet == null) {
				throw null;
			}
			json.put("deviceModel", Build.MODEL);

			PackageInfo packageInfo = ((AppInfo) facet).packageInfo;
			// -1 marks that AppInfo could not load its package info.
			json.put("appVersion", packageInfo == null ? -1 : packageInfo.versionCode);

			json.put("osVersion", "Android " + Build.VERSION.SDK_INT);
			json.put("sdkRevision", 1);

			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			((AppInfo) facet).activityManager.getMemoryInfo(memoryInfo);
			// Bytes to MiB, truncated: 4294967296 / 1024 / 1024 = 4096.
			json.put("totalRAM", memoryInfo.totalMem / 1024L / 1024L);

			File dataDirectory = Environment.getDataDirectory();
			StatFs stat = new StatFs(dataDirectory.getPath());
			long blockSize = stat.getBlockSizeLong();
			// Multiplying before dividing truncates only once: 1000000 blocks of 4096 bytes give
			// 4096000000 / 1048576 = 3906.
			json.put("totalStorage", stat.getBlockCountLong() * blockSize / 1048576L);

			json.put("screenWidth", Resources.getSystem().getDisplayMetrics().widthPixels);
			json.put("screenHeight", Resources.getSystem().getDisplayMetrics().heightPixels);

			// Only French and English are reported; anything else falls back to English
			json.put("locale", !"fr".equals(Locale.getDefault().getLanguage()) ? "en" : "fr");
			// This is null when AppInfo could not compute the hash. Putting a null value removes
			// the key, so facetId is then absent.
			json.put("facetId", ((AppInfo) facet).apkKeyHash);
			
		} catch (JSONException e) {
			// Filling stops at the failing key, and the keys added before it are still returned.
			e.printStackTrace();
		}
		
		return json;
	}

	// The client_auth options are the same snapshot.
	public JSONObject getOptions() {
		return userAgentInfo();
	}
}
