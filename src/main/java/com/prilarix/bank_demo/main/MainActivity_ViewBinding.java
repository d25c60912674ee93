/*
 * Binds MainActivity's list, banner and menu strings to its fields and routes taps on menu rows to
 * their screens. Each required lookup fails at bind time if the layout lacks the view.
 */
package com.prilarix.bank_demo.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.offline_code.OfflinePasscodeActivity;
import com.prilarix.bank_demo.settings.GeneralSettingsActivity;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.main_menu, "field 'menuListView' and method 'onListItemClicked'");
    target.menuListView = Utils.castView(view, R.id.main_menu, "field 'menuListView'", ListView.class);
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView parent, View itemView, int position, long id) {
        // Both intents are built on every tap, before the position is checked. The array order
        // decides which row opens which screen.
        Intent[] intents = new Intent[]{new GeneralSettingsActivity().buildIntent(target), new OfflinePasscodeActivity().buildIntent(target)};
        // Only rows 0 and 1 have a screen, and any other position is ignored with the list left
        // enabled. Disabling the list stops a second tap from launching another screen until the
        // activity resumes.
        if(position<2&&position>=0){
          target.menuListView.setEnabled(false);
          target.startActivity(intents[position]);
          target.applyTransition();
        }
      }
    });
    target.noNetworkView = Utils.findRequiredViewAsType(source, R.id.no_network, "field 'noNetworkView'", LinearLayout.class);
    Context context = source.getContext();
    target.menuItems = context.getResources().getStringArray(R.array.main_activity);
  }
}
