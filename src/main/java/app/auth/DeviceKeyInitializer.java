/*
 * Drives one device enrolment through a SessionFlow created in the constructor. Two flags gate the
 * first request: diagnosticsOk, and keyDone, which RsaKeyGenTask sets once a key pair exists. When
 * both hold, checkDiagnosticsAndKeypair sends "certify" with the public key. onCertified keeps the
 * returned material and sends "confirm_initialization", and onInitialized writes that material to
 * the mpnd store. The flow is expected in state 2 before certify, state 3 before confirmation and
 * state 1 before InvalidateAppTask's request, and cancel moves it to state 5. finish ends every
 * path: it clears the fields and delivers the result once.
 */
package app.auth;

import android.os.AsyncTask;

import com.prilarix.sdk.mpnd;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

public final class DeviceKeyInitializer extends Step implements Marker {

  public SessionFlow task;
  /**
   * The running key generation; RsaKeyGenTask clears it when it ends, and cancel stops it.
   */
  public AsyncTask<Void, Void, Integer> keyTask;
  public boolean started;
  public boolean keyDone;
  public boolean diagnosticsOk;
  public ResultCallback<Boolean> callback;
  public Runnable onDone;
  public int errorCode = 0;
  public byte[] certificate;
  public byte[] publicKeyHash;
  public byte[] totpSecret;
  /**
   * InvalidateAppTask requires this to be true when it runs and then sets it back to false.
   */
  public boolean invalidating;
  public boolean keypairReady;
  /**
   * When set, onInitialized stores it as the PUK along with the certified material.
   */
  public String pendingPuk;

  public DeviceKeyInitializer(ResultCallback<Boolean> callback, Runnable onDone) {
    super();
    this.callback = callback;
    this.onDone = onDone;
    this.task = new SessionFlow(this);
  }

  @Override
  public final void cancel() {
    if (this.keyTask != null) {
      // cancel(false) does not interrupt a generation that is already running, but a cancelled
      // AsyncTask skips onPostExecute, so keyDone is not set afterwards.
      this.keyTask.cancel(false);
      this.keyTask = null;
    }

    if (this.task != null) {
      // Cancelling a flow already in state 5 throws. Because task is nulled below, a second cancel
      // on this initializer skips this block and only repeats finish(false), which then delivers
      // nothing.
      if (this.task.state == 5) {
        throw new IllegalStateException();
      }

      if (this.task.currentRequest != null) {
        SdkRuntime.getInstance().cancel(this.task.currentRequest);
        this.task.currentRequest = null;
      }

      this.task.state = 5;
      this.task = null;
    }

    // finish(false) hands false to the callback and clears task, so replies that arrive later are
    // ignored by onCertified and onInitialized.
    this.finish(false);
  }

  @Override
  public final int getCode() {
    return this.errorCode;
  }

  public final void checkDiagnosticsAndKeypair() {
    StringBuilder sb = new StringBuilder();
    sb.append("checkDiagnosticsAndKeypairOk, diagnosticsOk=");
    sb.append(this.diagnosticsOk);
    sb.append(", keyDone=");
    sb.append(this.keyDone);

    // Returns quietly until both flags are set; RsaKeyGenTask calls this after it sets keyDone.
    if (this.diagnosticsOk) {
      if (this.keyDone == false) return;

      byte[] publicKeyBytes = mpnd.getPublicKey();


      SessionFlow flow = this.task;
      // The flow must be in state 2 with no request outstanding. The request is kept in
      // currentRequest so cancel() can cancel it.
      flow.expectState(2);
      flow.assertNoRequest();
      RequestQueue client = SdkRuntime.getInstance();
      String clientId = flow.clientId;
      CertifyCallback certifyCallback = new CertifyCallback(flow);
      String nickname = "";

      String encodedKey = Base64Util.encode(publicKeyBytes);
      String rsaKeyHeader = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A"; // Base64 of the X.509 header of a 2048-bit RSA public key

      // replaceFirst reads the header as a regex, but the header holds only letters and digits, so
      // it matches literally. After the startsWith check, its first match is the prefix itself. A
      // key without that prefix is sent whole.
      if(encodedKey.startsWith(rsaKeyHeader) == true)
      {
        encodedKey = encodedKey.replaceFirst(rsaKeyHeader, "");
      }


      // The nickname is sent empty at this stage.
      Request request = client.enqueue(certifyCallback, "certify", "certify_response", "mode", "initialization", "client_id", clientId, "nick_name", nickname, "public_key", encodedKey);
      flow.currentRequest = request;
    }
  }

  /**
   * Replies from a flow this initializer no longer owns are ignored, for example after cancel()
   * dropped it. The three arrays are kept until onInitialized stores them.
   */
  public final void onCertified(SessionFlow flow, byte[] certificate, byte[] publicKeyHash, byte[] totpSecret, byte[] serverPublicKey) throws JSONException, IOException {
    if (this.task != flow) {
      return;
    }
    Boolean isJailbroken;
    byte[] fingerprintBytes;
    this.certificate = certificate;
    this.publicKeyHash = publicKeyHash;
    this.totpSecret = totpSecret;
    // With a server key, the PEM public key inside it encrypts the seed read from the store, and
    // the result becomes the fingerprint. Any parse or cipher failure is only printed and leaves
    // the fingerprint null. The request still goes out with a null fingerprint.
    if (serverPublicKey != null) {
      mpnd deviceKeyStore = mpnd.getInstance();
      byte[] seed = mpnd.getSeed(deviceKeyStore.handle);
      PublicKey publicKey = null;
      try {
        String pemContent = new String(serverPublicKey, "US-ASCII");
        String beginMarker = "-----BEGIN PUBLIC KEY-----";
        int beginIndex = pemContent.indexOf(beginMarker);
        // If either marker is missing, publicKey stays null and no fingerprint is made.
        if (beginIndex >= 0) {
          String endMarker = "-----END PUBLIC KEY-----";
          int endIndex = pemContent.indexOf(endMarker);
          if (endIndex >= 0) {
            int contentStart = beginIndex + beginMarker.length();
            // The text between the markers, including any line breaks, is passed to
            // Base64Util.decode as it stands.
            String base64Content = pemContent.substring(contentStart, endIndex);
            byte[] keyBytes = Base64Util.decode(base64Content);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(keySpec);
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      } catch (InvalidKeySpecException e) {
        e.printStackTrace();
      }
      fingerprintBytes = null;
      if (publicKey != null) {
        try {
          Cipher cipher = Cipher.getInstance("RSA");
          cipher.init(Cipher.ENCRYPT_MODE, publicKey);
          cipher.update(seed);
          fingerprintBytes = cipher.doFinal();
        } catch (NoSuchAlgorithmException e) {
          e.printStackTrace();
        } catch (NoSuchPaddingException e) {
          e.printStackTrace();
        } catch (InvalidKeyException e) {
          e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
          e.printStackTrace();
        } catch (BadPaddingException e) {
          e.printStackTrace();
        }
      }
      // Root status is checked only when a server key came back; without one, jb is sent as
      // "false".
      isJailbroken = RootDetector.isRooted(deviceKeyStore.context);
    } else {
      isJailbroken = Boolean.FALSE;
      fingerprintBytes = null;
    }
    // The same preconditions as the certify request apply, now with state 3.
    flow.expectState(3);
    flow.assertNoRequest();
    RequestQueue client = SdkRuntime.getInstance();
    String mode = "initialization";
    String clientId = flow.clientId;
    ConfirmInitCallback callback = new ConfirmInitCallback(flow);
    String encodedFingerprint = null;
    if (fingerprintBytes != null) {
      encodedFingerprint = Base64Util.encode(fingerprintBytes);
    }
    String jailbreakStatus = "false";
    if (isJailbroken.booleanValue()) {
      jailbreakStatus = "true";
    }
    Request request = client.enqueue(callback, "confirm_initialization", "confirm_initialization_response", "mode", mode, "client_id", clientId, "fingerprint", encodedFingerprint, "jb", jailbreakStatus);
    flow.currentRequest = request;
  }

  public final void finish(boolean result) {
    // The callback is taken before the fields are cleared, so it runs once; a second finish finds
    // it null and delivers nothing.
    ResultCallback<Boolean> resultCallback = this.callback;
    this.callback = null;
    this.onDone = null;
    this.keyTask = null;
    this.task = null;
    this.pendingPuk = null;
    this.certificate = null;
    this.publicKeyHash = null;
    this.totpSecret = null;

    // Only the initializer that is current in AuthSession is removed, so finishing an older one
    // leaves a newer one in place.
    if (this == AuthSession.initializer) {
      AuthSession.initializer = null;
    }
    if (resultCallback != null) {
      resultCallback.deliver(this, result, null);
      return;
    }
  }

  /**
   * Stale flows are ignored. Saves the material kept by onCertified, and pendingPuk when it is
   * set, then reports success.
   */
  public final void onInitialized(SessionFlow task) throws JSONException {
    if (this.task != task) {
      return;
    }
    mpnd deviceKeys = mpnd.getInstance();
    mpnd.setCertificate(deviceKeys.handle, this.certificate);
    mpnd.setPublicKeyHash(deviceKeys.handle, this.publicKeyHash);
    mpnd.setTotpSecret(deviceKeys.handle, this.totpSecret);
    String puk = this.pendingPuk;
    if (puk != null) {
      mpnd.setPuk(deviceKeys.handle, puk);
    }
    // The initialized flag is set after the certificate, hash, secret and PUK are written, and
    // finish then drops the in-memory copies.
    mpnd.setInitialized(deviceKeys.handle);
    this.finish(true);
  }
}
