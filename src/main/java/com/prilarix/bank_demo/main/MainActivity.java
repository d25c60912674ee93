/*
 * Hosts the main menu, whose rows open the settings screen or the offline passcode screen, and
 * shows a banner while there is no network. onCreate picks the theme, binds the views, fills the
 * list and builds a MainPresenter around a token provider that consults the shared network status
 * holder. onResume then re-enables the list, syncs the banner with the current connectivity and
 * hands the saved push token to that provider, storing it through the presenter on success.
 */
package com.prilarix.bank_demo.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilarix.android.procountor.R;

import app.activity.TransactionActivity;
import holders.FlagHolder;
import tokens.DeduplicatingTokenStore;
import tokens.NetworkTokenProvider;
import gcm.GcmTokenProvider;
import gcm.SharedPrefsTokenStore;
import app.network.ConnectivityHelper;
import app.network.PrefsHelper;
import app.network.status.NetworkStatusHolder;
import app.main.view.ItemRowAdapter;
import app.main.view.MainPresenter;
import app.main.view.MainView;
import app.main.view.NoOpResultCallback;

public class MainActivity extends TransactionActivity implements MainView{

	@Override
	public void onResume() {
		super.onResume();
		// The click handler disabled the list before opening a screen.
		menuListView.setEnabled(true);
		// Feeds the current connectivity into the same handler used for network events, so the
		// banner matches the state whenever the screen returns.
		onInternetEvent(new FlagHolder(ConnectivityHelper.getInstance(this).connected));
		// The push token the messaging service kept; stored as registered once the server has it.
		final String token = PrefsHelper.prefs.getString("push_token", null);
		// The presenter is built in onCreate, which always runs before onResume. A null token is
		// passed on as is, and a failure goes to the no-op callback, so each later resume simply
		// tries again.
		presenter.tokenProvider.fetchToken(token, result -> presenter.storeToken(token, result), NoOpResultCallback.INSTANCE);
	}

	@BindView(R.id.main_menu) public ListView menuListView;
	@BindView(R.id.no_network) public LinearLayout noNetworkView;

	@BindArray(R.array.main_activity) public String[] menuItems;

	/**
	 * Icons in row order, matching the two positions the click handler accepts: 0 opens settings
	 * and 1 opens the offline passcode.
	 */
	public Integer[] menuIcons = new Integer[]{R.drawable.ic_settings_icon,
			R.drawable.ic_offline_icon_black};

	public ItemRowAdapter menuAdapter;

	public MainPresenter presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A stored theme of 1 keeps the manifest theme. Any other value, including the default 0
		// when the key is unset, applies the demo theme, which must happen before setContentView
		// inflates the layout.
		if(PrefsHelper.getInstance(getApplicationContext()).getInt("theme",0)!=1)
		{
			setTheme(R.style.AppThemeDemo);
		}
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		menuAdapter = new ItemRowAdapter(this, menuItems, menuIcons);
		menuAdapter.mEnabled = true;
		menuListView.setEnabled(true);
		menuListView.setAdapter(menuAdapter);

		Context context = getApplicationContext();
		// shared network status holder, created on first use
		if (NetworkStatusHolder.instance == null) {
			synchronized (NetworkStatusHolder.class) {
				if (NetworkStatusHolder.instance == null) {
					NetworkStatusHolder.instance = new NetworkStatusHolder(context);
				}
			}
		}
		NetworkTokenProvider tokenProvider = new NetworkTokenProvider(NetworkStatusHolder.instance, new GcmTokenProvider());
		presenter = new MainPresenter(new DeduplicatingTokenStore(new SharedPrefsTokenStore(PrefsHelper.getInstance(getApplicationContext()))), tokenProvider, this);
	}

	@Override
	public void onInternetEvent(FlagHolder status) {
		// Connected hides the banner and disconnected shows it.
		noNetworkView.setVisibility(status.connected ? View.GONE : View.VISIBLE);
	}

}
