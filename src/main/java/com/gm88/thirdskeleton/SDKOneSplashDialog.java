package com.gm88.thirdskeleton;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.gm88.gmutils.UCommUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SDKOneSplashDialog extends Dialog {
    private Timer mTimer;
    private final Context mContext;

    /**
     * The dialog style is looked up by name at runtime, so the host app must provide a
     * "sdk_dialog" style resource.
     */
    public SDKOneSplashDialog(Context context) {
        super(context, UCommUtil.readResources(context, "sdk_dialog", "style"));
        this.mContext = context;
    }

    private void initView() {
        View inflate = LayoutInflater.from(this.mContext).inflate(UCommUtil.readResources(this.mContext, "sdk_splash", "layout"), null);
        setContentView(inflate);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // -1 is MATCH_PARENT in both directions, giving a full-screen splash.
        getWindow().setLayout(-1, -1);
        ImageView imageView = (ImageView) inflate.findViewById(UCommUtil.readResources(this.mContext, "sdk_imageView", "id"));
        if (UCommUtil.getIsLandScape(this.mContext)) {
            imageView.setImageResource(UCommUtil.readResources(this.mContext, "splash_landscape", "drawable"));
        } else {
            imageView.setImageResource(UCommUtil.readResources(this.mContext, "splash_portrait", "drawable"));
        }
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is no title, and flag 1024 is fullscreen. Both must be set before
        // setContentView, which is why initView is called afterwards.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        initView();
    }

    public void start() {
        show();
        // Timer runs on a background thread and calls dismiss from there, then ends its thread.
        this.mTimer = new Timer();
        this.mTimer.schedule(new TimerTask() {
            @Override // java.util.TimerTask, java.lang.Runnable
            public void run() {
                SDKOneSplashDialog.this.dismiss();
                SDKOneSplashDialog.this.mTimer.cancel();
            }
        }, 1500L);
    }
}
