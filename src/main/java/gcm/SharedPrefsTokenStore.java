package gcm;

import app.network.PrefsHelper;
import tokens.TokenStore;

public class SharedPrefsTokenStore implements TokenStore {
  public PrefsHelper prefs;

  public SharedPrefsTokenStore(PrefsHelper prefs) {
    this.prefs = prefs;
  }

  @Override
  public String getToken() {
    // Reads the static PrefsHelper.prefs, not the prefs field; null when no registration_id
    // is saved.
    return PrefsHelper.prefs.getString("registration_id", null);
  }

  @Override
  public void setToken(String token) {
    PrefsHelper.prefs.edit().putString("registration_id", token).apply();
  }
}
