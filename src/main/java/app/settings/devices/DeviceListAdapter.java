/*
 * Shows each DeviceInfo as a row with its name and model, its last-use day, and a remove button
 * that is hidden for the current device. A click on the button reports its row position to
 * removeListener. If lockRemove is set, that click is skipped and the lock is cleared instead. A
 * supplied row is reused, and a new row is inflated only when none is given.
 */
package app.settings.devices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilarix.android.procountor.R;

import app.auth.DeviceInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceListAdapter extends ArrayAdapter<DeviceInfo> {

    public static interface OnDeviceRemoveListener {
        void onRemove(int position, boolean isFinishedRemove);
    }

    public final Context mContext;
    public final DeviceInfo[] mDevices;
    public OnDeviceRemoveListener removeListener = null;
    /**
     * Skips exactly one remove click: the next click clears this flag instead of calling onRemove.
     */
    public boolean lockRemove = false;

    public DeviceListAdapter(Context context, DeviceInfo[] devices) {
        super(context, R.layout.row_device, devices);
        mContext = context;
        mDevices = devices;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DeviceInfo device = mDevices[position];
        // A recycled row is reused as it is, and its views are reset below for the new device.
        if (rowView == null) {
            if (inflater != null) {
                rowView = inflater.inflate(R.layout.row_device, parent, false);
            }
        }

        // For a null device the row is returned unchanged, so a recycled row keeps the previous
        // device's text.
        if (device != null) {
            TextView txtName = (TextView) rowView.findViewById(R.id.device_list_name);
            TextView txtLastUse = (TextView) rowView.findViewById(R.id.device_list_last_use);
            ImageView removeButton = (ImageView) rowView.findViewById(R.id.device_remove);
            if (device.current) {
                removeButton.setVisibility(View.GONE);
            } else {
                removeButton.setVisibility(View.VISIBLE);
            }

            // The click handler reads the position from this tag, which is set again on every
            // bind, so a recycled button reports its current row.
            removeButton.setTag(position);
            removeButton.setOnClickListener(v -> {

                Integer clickedPosition = (Integer) v.getTag();

                if (removeListener != null) {
                    // onRemove is always called with true as its second argument.
                    if (!lockRemove)
                        removeListener.onRemove(clickedPosition, true);
                    else lockRemove = false;
                }
            });

            // A null name or model appears as the text null, for example "Phone - null".
            txtName.setText(device.name + " - " + device.model);

            try {
                // lastUsed must carry a time zone name; only day/month/year is shown. On a parse
                // failure, the last-use text is cleared.
                Date lastUsedDate = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss' 'zzz")
                        .parse(device.lastUsed);
                // The output pattern uses the default time zone, so the day shown can differ from
                // the day in the source text.
                String lastUseText = new SimpleDateFormat("dd/MM/yyyy").format(lastUsedDate);
                txtLastUse.setText(mContext.getString(R.string.device_last_use, lastUseText));
            } catch (ParseException e) {
                e.printStackTrace();
                txtLastUse.setText(null);
            }
        }
        return rowView;
    }
}
