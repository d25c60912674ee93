package fragments;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prilarix.sdk.DeviceKeyStore;

public class CardNumberFragment extends Fragment {

    @Override
    public void H(Bundle savedInstanceState) {
        super.H(savedInstanceState);
    }

    /**
     * Any exception is swallowed, for example a handle under nine characters once spaces are
     * removed, so the view may end with only "#".
     */
    public void appendMaskedNumber(TextView view) {
      if (view != null) {
        try {
          // The (?!$) lookahead keeps a dash off the end: "ABCDEFGHI" becomes "ABC-DEF-GHI".
          view.append("#");
          // first nine characters, grouped by three with dashes
          view.append(DeviceKeyStore.formatHandle(DeviceKeyStore.getInstance().handle)
              .replaceAll(" ", "")
              .substring(0, 9)
              .replaceAll("(.{3})(?!$)", "$1-"));
        } catch (Exception e) {
          // do nothing
        }
      }
    }
}
