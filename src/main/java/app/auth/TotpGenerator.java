package app.auth;

import android.util.Pair;

import com.prilarix.sdk.mpnd;

import java.text.NumberFormat;
import java.util.Locale;

public final class TotpGenerator {
   /**
    * Pads to exactly six digits without grouping; for example 42 formats as "000042".
    */
   public static final NumberFormat formatter = NumberFormat.getIntegerInstance(Locale.US);

   static {
      formatter.setGroupingUsed(false);
      formatter.setMaximumIntegerDigits(6);
      formatter.setMinimumIntegerDigits(6);
   }

   // Returns the 6-digit code for the current 30-second step and the time the step ends
   public static Pair<String, Long> generate() {
      long step = System.currentTimeMillis() / 30000L;
      int code = mpnd.totpValue(mpnd.getInstance().handle, step);
      Pair<String, Long> result;
      // mpnd.totpValue signals failure with -1, which yields null instead of a code.
      if (code == -1) {
         result = null;
      } else {
         // The remainder keeps the low six digits; the end time for step 100 is 101 × 30000 =
         // 3,030,000 ms.
         result = Pair.create(formatter.format(code % 1000000), (step + 1L) * 30000L);
      }

      return result;
   }
}
