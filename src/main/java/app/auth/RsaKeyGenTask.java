/*
 * Generates the device RSA key pair off the main thread through the mpnd store and reports the
 * result to its DeviceKeyInitializer. doInBackground returns the store's result code, or -112 when
 * building the spec or generating throws. onPostExecute clears owner.keyTask and, only on code 0,
 * sets keyDone and calls checkDiagnosticsAndKeypair. Any other code, including null, leaves
 * keyDone false, so no certify request starts from here.
 */
package app.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.security.KeyPairGeneratorSpec;

import com.prilarix.sdk.mpnd;

import java.math.BigInteger;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class RsaKeyGenTask extends AsyncTask {
  public final DeviceKeyInitializer owner;

  public RsaKeyGenTask(DeviceKeyInitializer owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final Object doInBackground(Object[] args) {
    mpnd deviceKeyStore = mpnd.getInstance();
    Integer result;
    try {
      Context appContext = deviceKeyStore.context;
      Calendar startDate = Calendar.getInstance();
      Calendar endDate = Calendar.getInstance();
      startDate.set(1970, Calendar.FEBRUARY, 1);
      endDate.set(2048, Calendar.FEBRUARY, 1);
      KeyPairGeneratorSpec.Builder specBuilder = new KeyPairGeneratorSpec.Builder(appContext);
      String token = deviceKeyStore.currentToken();
      String alias;
      // The alias is the fixed prefix followed by the store's current token, so token "abc" gives
      // "Native.Wizard.Of.Ozabc"; without a token, the prefix alone is used.
      if (token != null) {
        alias = "Native.Wizard.Of.Oz" + token;
      } else {
        alias = "Native.Wizard.Of.Oz";
      }

      KeyPairGeneratorSpec keySpec = specBuilder
          .setAlias(alias)
          .setSubject(new X500Principal("CN=fake"))
          .setSerialNumber(BigInteger.valueOf(1L))
          .setStartDate(startDate.getTime())
          .setEndDate(endDate.getTime())
          .build();
      Integer generateKeyPairResult = mpnd.generateKeyPair(keySpec);
      result = generateKeyPairResult;
    } catch (Exception e) {
      result = -112;
    }
    return result;
  }

  @Override
  public final void onPostExecute(Object result) {
    Integer resultCode = (Integer)result;
    DeviceKeyInitializer owner = this.owner;
    owner.keyTask = null;
    if (resultCode != null && resultCode.intValue() == 0) {
      owner.keyDone = true;
      DeviceKeyInitializer initializer = this.owner;
      initializer.checkDiagnosticsAndKeypair();
      return;
    }
    StringBuilder sb = new StringBuilder();
    sb.append("RSA key generation failed with : ");
    sb.append(result);
  }
}
