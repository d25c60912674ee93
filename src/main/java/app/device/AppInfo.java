/*
 * Collects, once at construction, the calling app's ActivityManager, its PackageInfo and an
 * identifier built from a SHA-1 digest of its first signing certificate, and stores them in public
 * fields that DeviceInfo.userAgentInfo reads. Each lookup failure is printed and leaves its field
 * null.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class AppInfo implements AppFacet {
	
	public ActivityManager activityManager;
	
	// The app package information
	public PackageInfo packageInfo;
	
	// The apk-key-hash facet ID for this app
	public String apkKeyHash;

	/**
	 * Initialize application information.
	 */
	public AppInfo(Context context) {
		
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		try {
			// Flags of 0 request no extra detail; if the lookup fails, packageInfo stays null and
			// userAgentInfo reports appVersion as -1.
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		
		try {
			// A second lookup is needed because only GET_SIGNATURES fills signatures; only the
			// first entry is hashed.
			byte[] data = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
			
	        InputStream input = new ByteArrayInputStream(data);
	        CertificateFactory certFactory;
			
			certFactory = CertificateFactory.getInstance("X509");
			
	        X509Certificate cert = (X509Certificate) certFactory.generateCertificate(input);
	        
			MessageDigest md = MessageDigest.getInstance("SHA1");

			byte[] fingerprint = md.digest(cert.getEncoded());
	        
	        // The 20-byte SHA-1 digest becomes 27 Base64 characters, with no trailing '=' and no
	        // line break.
	        String fpString = Base64.encodeToString(fingerprint, Base64.NO_PADDING | Base64.NO_WRAP);
			
			apkKeyHash = "android:apk-key-hash:" + fpString;
			
		} catch (PackageManager.NameNotFoundException e) {

			// Any failure in this block leaves apkKeyHash null, which becomes the facetId value in
			// userAgentInfo.
			e.printStackTrace();
			
		} catch (CertificateException e) {
			
			e.printStackTrace();
			
		} catch (NoSuchAlgorithmException e) {
			
			e.printStackTrace();
		}
	}
}
