/*
 * Connects the main view to a token store and a token provider. The constructor stores all three
 * and registers itself as the presenter on the view, cast to MainActivity, so any other MainView
 * throws ClassCastException.
 */
package app.main.view;

import com.prilarix.bank_demo.main.MainActivity;

import tokens.TokenProvider;
import tokens.TokenStore;

public class MainPresenter {

    public TokenStore tokenStore;

    public TokenProvider tokenProvider;

    public MainView view;

    public MainPresenter(TokenStore tokenStore, TokenProvider tokenProvider, MainView view) {
        this.tokenStore = tokenStore;
        this.tokenProvider = tokenProvider;
        this.view = view;

        ((MainActivity) view).presenter = this;
    }

    /**
     * Passes {@code token} to the token store; {@code result} is not used.
     */
    public void storeToken(String token, String result) {
        // The token is handed to the store as it is; no check is made on it.
        this.tokenStore.setToken(token);
    }
}
