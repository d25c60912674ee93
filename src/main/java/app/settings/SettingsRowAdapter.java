/*
 * List adapter that shows each string of listElements as one text row, inflating a fresh
 * row_settings view for every position.
 */
package app.settings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prilarix.android.procountor.R;

public class SettingsRowAdapter extends ArrayAdapter<String> {

    public final Activity mActivity;
    public final String[] mListElements;

    public SettingsRowAdapter(Activity activity, String[] listElements) {
        super(activity, R.layout.row_settings, listElements);
        mActivity = activity;
        mListElements = listElements;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // With a null root the row is returned unattached. convertView is ignored, so every call
        // inflates a new row.
        View rowView = inflater.inflate(R.layout.row_settings, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.item1);
        // position always falls within listElements, because the adapter's count comes from the
        // same array.
        txtTitle.setText(mListElements[position]);
        return rowView;
    }
}
