/*
 * List adapter that builds each row from the label and the icon resource at the same position.
 * mEnabled sets whether every label is drawn enabled. Changing it has an effect only on rows built
 * afterwards.
 */
package app.main.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilarix.android.procountor.R;

public class ItemRowAdapter extends ArrayAdapter<String>{

    public final Activity mActivity;
    public final String[] mItems;
    public final Integer[] mIcons;

    public boolean mEnabled;

    public ItemRowAdapter(Activity activity, String[] items,Integer[] icons) {
        super(activity, R.layout.row_main, items);
        mActivity = activity;
        mItems = items;
        mIcons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // A new row is inflated on every call, and convertView is not used. With a null root the
        // attach flag has no effect, and the inflated row itself is returned.
        View rowView = inflater.inflate(R.layout.row_main, null, true);
        TextView item = (TextView) rowView.findViewById(R.id.item);
        ImageView icon = (ImageView) rowView.findViewById(R.id.icon);

        item.setText(mItems[position]);
        item.setEnabled(mEnabled);
        // mIcons must be at least as long as mItems, because the row count comes from the items
        // array.
        icon.setImageResource(mIcons[position]);
        return rowView;
    }
}
