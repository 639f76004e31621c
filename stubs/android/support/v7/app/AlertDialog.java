// Stand-in for the support library's AlertDialog.Builder under its shrunk method names, which no
// served artifact holds: each call is handed on to the framework's AlertDialog.Builder.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /** The title. */
        public Builder a(CharSequence title) {
            setTitle(title);
            return this;
        }

        /** The message. */
        public Builder b(CharSequence message) {
            setMessage(message);
            return this;
        }

        /** The icon. */
        public Builder a(int iconId) {
            setIcon(iconId);
            return this;
        }

        /** The positive button. */
        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        /** The positive button, its text a string resource. */
        public Builder a(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        /** The negative button. */
        public Builder b(CharSequence text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
            return this;
        }

        /** The negative button, its text a string resource. */
        public Builder b(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            super.setAdapter(adapter, listener);
            return this;
        }

        /** Builds and shows the dialog. */
        public android.app.AlertDialog c() {
            return show();
        }
    }
}
