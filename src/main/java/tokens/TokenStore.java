package tokens;

/**
 * Holds a single token; implementations here return null when nothing is stored.
 */
public interface TokenStore {
  /**
   * Get the currently-stored token, if any
   */
  String getToken();

  /**
   * store a new token.
   *
   * @param token the new token
   */
  void setToken(String token);
}
