/*
 * Shows a full-screen dialog with one splash image chosen by screen orientation and dismisses it
 * 1.5 seconds after start. Its style, layout, view id and both images are looked up by name
 * through UCommUtil at run time.
 */
package com.gm88.thirdskeleton;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gm88.gmutils.UCommUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SDKOneSplashDialog extends Dialog {
    /**
     * A new Timer is made on each start call and cancelled once it has dismissed the dialog.
     */
    private Timer mTimer;
    private final Context mContext;

    /**
     * The dialog style is resolved from the name sdk_dialog with the given context.
     */
    public SDKOneSplashDialog(Context context) {
        super(context, UCommUtil.readResources(context, "sdk_dialog", "style"));
        this.mContext = context;
    }

    /**
     * The transparent background and match-parent layout let the image fill the screen;
     * orientation is read once, when the view is built.
     */
    private void initView() {
        View view = LayoutInflater.from(this.mContext).inflate(UCommUtil.readResources(this.mContext, "sdk_splash", "layout"), null);
        setContentView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = (ImageView) view.findViewById(UCommUtil.readResources(this.mContext, "sdk_imageView", "id"));
        if (UCommUtil.getIsLandScape(this.mContext)) {
            imageView.setImageResource(UCommUtil.readResources(this.mContext, "splash_landscape", "drawable"));
        } else {
            imageView.setImageResource(UCommUtil.readResources(this.mContext, "splash_portrait", "drawable"));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // No title and fullscreen must both be set before setContentView, which is why initView is
        // called afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    /**
     * show runs onCreate on first display, so the view exists before the 1500 ms timer is
     * scheduled.
     */
    public void start() {
        show();
        // Timer runs on a background thread and calls dismiss from there, then ends its thread.
        this.mTimer = new Timer();
        this.mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                SDKOneSplashDialog.this.dismiss();
                SDKOneSplashDialog.this.mTimer.cancel();
            }
        }, 1500L);
    }
}
