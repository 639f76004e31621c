/*
 * Lists share targets by package name and shows each row as the app's label with its icon at the
 * left. packageNames is the list passed to the constructor and is read by position in getView.
 */
package za.co.norrovan.factorfiction;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

 public class ShareTargetAdapter extends ArrayAdapter<String> {
    PackageManager packageManager;
    int textViewId;

    List<String> packageNames;
    public ShareTargetAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        packageManager = context.getPackageManager();
        textViewId = textViewResourceId;
        packageNames = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String packageName = packageNames.get(position);
        // Reuses the row built by ArrayAdapter, which already shows the package name. Its text and
        // icon are then replaced.
        View viewHolder =  super.getView(position, convertView, parent);
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            CharSequence appName = packageManager.getApplicationLabel(info);
            Drawable icon = packageManager.getApplicationIcon(packageName);

            TextView textView = viewHolder.findViewById(textViewId);
            textView.setText(appName);
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            // Converts 12 dp to pixels for the current screen density, giving the gap between icon
            // and label.
            textView.setCompoundDrawablePadding(
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            12,
                            getContext().getResources().getDisplayMetrics()));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the row keeps the plain package name text and shows
            // no icon.
            e.printStackTrace();
        }
        return viewHolder;
    }



}
