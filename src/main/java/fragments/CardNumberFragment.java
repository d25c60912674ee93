package fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.TextView;

import com.prilarix.sdk.mpnd;

public class CardNumberFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Any exception is swallowed, for example a client id under nine characters once spaces are
     * removed, so the view may end with only "#".
     */
    public void appendMaskedNumber(TextView view) {
      if (view != null) {
        try {
          // The (?!$) lookahead keeps a dash off the end: "ABCDEFGHI" becomes "ABC-DEF-GHI".
          view.append("#");
          // first nine characters, grouped by three with dashes
          view.append(mpnd.getClientId(mpnd.getInstance().handle)
              .replaceAll(" ", "")
              .substring(0, 9)
              .replaceAll("(.{3})(?!$)", "$1-"));
        } catch (Exception e) {
          // do nothing
        }
      }
    }
}
