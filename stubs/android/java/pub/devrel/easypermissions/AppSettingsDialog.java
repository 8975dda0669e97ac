// Stand-in for EasyPermissions' AppSettingsDialog (pub.devrel.easypermissions), written from the app's
// calls: a dialog whose positive button opens this app's page in the system settings.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

public class AppSettingsDialog {
    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Fragment fragment = builder.fragment;
        final Context context = fragment != null ? fragment.requireContext() : builder.activity;
        String positive = builder.positiveButton != null ? builder.positiveButton : context.getString(android.R.string.ok);
        String negative = builder.negativeButton != null ? builder.negativeButton : context.getString(android.R.string.cancel);
        new AlertDialog.Builder(context)
                .setMessage(builder.rationale)
                .setPositiveButton(positive, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    if (fragment != null) {
                        fragment.startActivity(intent);
                    } else {
                        builder.activity.startActivity(intent);
                    }
                })
                .setNegativeButton(negative, null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;
        private String rationale;
        private String positiveButton;
        private String negativeButton;

        public Builder(Activity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public Builder(Fragment fragment) {
            this.activity = null;
            this.fragment = fragment;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            negativeButton = text;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
