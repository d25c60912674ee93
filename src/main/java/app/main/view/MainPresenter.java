package app.main.view;

import com.prilarix.bank_demo.main.MainActivity;

import tokens.TokenProvider;
import tokens.TokenStore;

public class MainPresenter {

    public TokenStore gateway;

    public TokenProvider resultHub;

    public MainView view;

    /**
     * The view must be a MainActivity: the constructor sets this presenter on it, so creating one
     * wires both sides.
     */
    public MainPresenter(TokenStore gateway, TokenProvider resultHub, MainView view) {
        this.gateway = gateway;
        this.resultHub = resultHub;
        this.view = view;

        ((MainActivity) view).presenter = this;
    }

    /**
     * Passes {@code scanResult} to the token store; {@code code} is not used.
     */
    public void enroll(String scanResult, String code) {
        this.gateway.setToken(scanResult);
    }
}
