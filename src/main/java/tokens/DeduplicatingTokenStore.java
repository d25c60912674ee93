package tokens;

/**
 * Wrapper class that will not set a new token if it's the same as the old token.
 */
public class DeduplicatingTokenStore implements TokenStore {
  public TokenStore store;

  public DeduplicatingTokenStore(TokenStore store) {
    this.store = store;
  }

  @Override
  public String getToken() {
    return this.store.getToken();
  }

  @Override
  public void setToken(String token) {
    // Null tokens are ignored, so a stored token can never be cleared through this wrapper.
    if (token != null && !token.equals(this.store.getToken())) {
      store.setToken(token);
    }
  }
}
