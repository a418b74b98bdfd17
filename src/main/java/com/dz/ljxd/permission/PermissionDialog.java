/*
 * Shows a prompt with a fixed layout, the given message and two buttons. Either button dismisses
 * the dialog; commit first opens the system's details page for this app so the user can grant the
 * permissions there.
 */
package com.dz.ljxd.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dz.ljxd.R;

/**
 * Tells the user which permissions are missing; commit opens this app's settings page, cancel
 * closes the dialog.
 */
public class PermissionDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final String message;

    public PermissionDialog(Activity activity, String message) {
        super(activity, R.style.gm_dialog);
        this.activity = activity;
        this.message = message;
        // Taps outside the dialog do not close it, but the back key still can, since the dialog
        // stays cancelable.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_permission_dialog);
        ((TextView) findViewById(R.id.gm_permission_msg)).setText(message);
        findViewById(R.id.gm_permission_commit).setOnClickListener(this);
        findViewById(R.id.gm_permission_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gm_permission_commit) {
            // The package URI built from the activity's package name points the settings screen at
            // this app.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
        dismiss();
    }
}
