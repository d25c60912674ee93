/*
 * Contract for sending a token, with a string success callback and an integer-code error callback.
 */
package tokens;

public interface TokenProvider {
  interface TokenCallback extends SuccessCallback<String> {
  }

  interface ErrorCallback extends ResultCallback<Integer> {
  }

  String fetchToken(String token, TokenCallback callback, ErrorCallback errorCallback);
}
