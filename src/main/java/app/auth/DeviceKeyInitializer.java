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

/**
 * Drives device-key setup. Key generation and diagnostics must both finish before certify is sent.
 * The certify reply leads to confirm_initialization, and that reply stores the key material.
 * finish() clears all state and reports the outcome.
 */
public final class DeviceKeyInitializer extends Step implements Marker {

  public SessionFlow task;
  public AsyncTask<Void, Void, Integer> keyTask;
  public boolean started;
  public boolean keyDone;
  public boolean diagnosticsOk;
  public ResultCallback<Boolean> callback;
  public Runnable onDone;
  public int state = 0;
  public byte[] keyMaterialA;
  public byte[] keyMaterialB;
  public byte[] keyMaterialC;
  public boolean invalidating;
  public boolean keypairReady;
  public String pendingToken;

  public DeviceKeyInitializer(ResultCallback<Boolean> callback, Runnable onDone) {
    super();
    this.callback = callback;
    this.onDone = onDone;
    this.task = new SessionFlow(this);
  }

  /**
   * Cancels the key task and any in-flight request, marks the flow as state 5 and reports failure.
   * A flow that is already in state 5 makes this throw.
   */
  @Override
  public final void execute() {
    if (this.keyTask != null) {
      this.keyTask.cancel(false);
      this.keyTask = null;
    }

    if (this.task != null) {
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

    this.finish(false);
  }

  @Override
  public final int getCode() {
    return this.state;
  }

  /**
   * Does nothing until both diagnosticsOk and keyDone are true, so the certify step starts only
   * once both preconditions have finished.
   */
  public final void checkDiagnosticsAndKeypair() {
    StringBuilder sb = new StringBuilder();
    sb.append("checkDiagnosticsAndKeypairOk, diagnosticsOk=");
    sb.append(this.diagnosticsOk);
    sb.append(", keyDone=");
    sb.append(this.keyDone);

    if (this.diagnosticsOk) {
      if (this.keyDone == false) return;

      mpnd dks = mpnd.getInstance();
      byte[] publicKeyBytes = mpnd.getPublicKey();


      SessionFlow task2 = this.task;
      // The flow must be in state 2 with no request outstanding. The request is kept in
      // currentRequest so execute() can cancel it.
      task2.expectState(2);
      task2.assertNoRequest();
      RequestQueue client = SdkRuntime.getInstance();
      String args = task2.clientId;
      CertifyCallback callback1 = new CertifyCallback(task2);
      String value = "";

      String encodedKey = Base64Util.encode(publicKeyBytes);
      String encodedKey_2 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A"; // Base64 of the X.509 header of a 2048-bit RSA public key

      // Only the key body after this header prefix is sent as public_key.
      if(encodedKey.startsWith(encodedKey_2) == true)
      {
        encodedKey = encodedKey.replaceFirst(encodedKey_2, "");
      }


      Request request2 = client.enqueue(callback1, "certify", "certify_response", "mode", "initialization", "client_id", args, "nick_name", value, "public_key", encodedKey);
      task2.currentRequest = request2;
    }
  }

  /**
   * Replies from a flow this initializer no longer owns are ignored, for example after execute()
   * dropped it. The three arrays are kept until onInitialized stores them.
   */
  public final void onCertified(SessionFlow flow, byte[] publicKeyBytes, byte[] certificatePem, byte[] keyIdBytes, byte[] challenge) throws JSONException, IOException {
    if (this.task != flow) {
      return;
    }
    Boolean isJailbroken;
    byte[] fingerprintBytes;
    this.keyMaterialA = publicKeyBytes;
    this.keyMaterialB = certificatePem;
    this.keyMaterialC = keyIdBytes;
    // With a challenge, the PEM public key inside it encrypts the bytes read from the store, and
    // the result becomes the fingerprint. Any parse or cipher failure is only printed and leaves
    // the fingerprint null. The request still goes out with a null fingerprint.
    if (challenge != null) {
      mpnd dks = mpnd.getInstance();
      byte[] privateKeyBytes = mpnd.getSeed(dks.handle);
      PublicKey publicKey = null;
      try {
        String pemContent = new String(challenge, "US-ASCII");
        String beginMarker = "-----BEGIN PUBLIC KEY-----";
        int beginIndex = pemContent.indexOf(beginMarker);
        if (beginIndex >= 0) {
          String endMarker = "-----END PUBLIC KEY-----";
          int endIndex = pemContent.indexOf(endMarker);
          if (endIndex >= 0) {
            // The Base64 body is everything between the two markers. Any line breaks inside it are
            // passed to the decoder as they are.
            int contentStart = beginIndex + beginMarker.length();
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
          cipher.update(privateKeyBytes);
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
      android.content.Context ctx = dks.context;
      isJailbroken = RootDetector.isRooted(ctx);
    } else {
      isJailbroken = Boolean.FALSE;
      fingerprintBytes = null;
    }
    SessionFlow task2 = this.task;
    // The flow must be in state 3 with no request pending before confirm_initialization is queued.
    task2.expectState(3);
    task2.assertNoRequest();
    RequestQueue client = SdkRuntime.getInstance();
    String mode = "initialization";
    String clientId = task2.clientId;
    ConfirmInitCallback callback = new ConfirmInitCallback(task2);
    String encodedFingerprint = null;
    if (fingerprintBytes != null) {
      encodedFingerprint = Base64Util.encode(fingerprintBytes);
    }
    String jailbreakStatus = "false";
    if (isJailbroken.booleanValue()) {
      jailbreakStatus = "true";
    }
    Request request = client.enqueue(callback, "confirm_initialization", "confirm_initialization_response", "mode", mode, "client_id", clientId, "fingerprint", encodedFingerprint, "jb", jailbreakStatus);
    task2.currentRequest = request;
  }

  /**
   * The callback is cleared before delivery, so a second finish() reports nothing. The global
   * keyInitializer is unset only if it still points here.
   */
  public final void finish(boolean result) {
    ResultCallback<Boolean> callback1 = this.callback;
    this.callback = null;
    this.onDone = null;
    this.keyTask = null;
    this.task = null;
    this.pendingToken = null;
    this.keyMaterialA = null;
    this.keyMaterialB = null;
    this.keyMaterialC = null;

    if (this == AuthSession.initializer) {
      AuthSession.initializer = null;
    }
    if (callback1 != null) {
      callback1.deliver(this, result, null);
      return;
    }
  }

  /**
   * Stale flows are ignored. Saves the material kept by onCertified, and pendingToken when it is
   * set, then reports success.
   */
  public final void onInitialized(SessionFlow task) throws JSONException {
    if (this.task != task) {
      return;
    }
    mpnd deviceKeys = mpnd.getInstance();
    byte[] materialA = this.keyMaterialA;
    mpnd.setCertificate(deviceKeys.handle, materialA);
    byte[] materialB = this.keyMaterialB;
    mpnd.setPublicKeyHash(deviceKeys.handle, materialB);
    byte[] materialC = this.keyMaterialC;
    mpnd.setTotpSecret(deviceKeys.handle, materialC);
    String token = this.pendingToken;
    if (token != null) {
      mpnd.setPuk(deviceKeys.handle, token);
    }
    mpnd.setInitialized(deviceKeys.handle);
    this.finish(true);
  }
}
