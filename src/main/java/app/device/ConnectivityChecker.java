/*
 * Reports whether any network known to the system is in the CONNECTED state, through one lazily
 * created shared instance.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

public final class ConnectivityChecker {

		public static volatile ConnectivityChecker instance = null;
		
		public ConnectivityManager connectivity;

		public ConnectivityChecker(Context context) {
			
			// A null context leaves connectivity null, so isConnected then always returns false.
			if (context != null) {
			
				connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
		}

		public static ConnectivityChecker getInstance(Context context) {
			
		    // Double-checked locking on the volatile field creates at most one instance; only the
		    // first caller's context is used, and later contexts are ignored.
		    if (instance == null) {
		    	
		        synchronized(ConnectivityChecker.class) {
		        	
		            if (instance == null) {
		            	
		                instance = new ConnectivityChecker(context);
		            }
		        }
		    }
		    
		    return instance;
		}
		
		/**
		 * @return True when connected, else false.
		 */
		public final boolean isConnected() {
			
			if (connectivity != null) {
				
				NetworkInfo info;

				// Returns on the first connected network, so the order of networks does not
				// matter.
				for (Network network: connectivity.getAllNetworks()) {
					
					info = connectivity.getNetworkInfo(network);
					
					if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
						
						return true;
					}
				}
			}
			
			return false;
		}
}
