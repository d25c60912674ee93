/*
 * Generic callback that receives only a successful result value.
 */
package tokens;

public interface SuccessCallback<T> {
  void onSuccess(T result);
}
