/*
 * Shows a full-screen dialog with two splash images in turn, each for 1.4 seconds, then dismisses
 * it. The layout and images are looked up by name as in the one-image splash, with
 * splash_landscape2 and splash_portrait2 added. Orientation is read again before the second image
 * is shown.
 */
package com.gm88.thirdskeleton;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gm88.gmutils.UCommUtil;

import java.util.Timer;

public class SDKTwoSplashDialog extends Dialog {
    /**
     * Set in initView and cleared just before the dismiss.
     */
    private ImageView img;
    private final Context mContext;
    private Timer mTimer;

    public SDKTwoSplashDialog(Context context) {
        super(context, UCommUtil.readResources(context, "sdk_dialog", "style"));
        this.mContext = context;
    }

    private void initView() {
        // With a null root and attachToRoot false, inflate returns the inflated view itself, ready
        // for setContentView.
        View view = LayoutInflater.from(this.mContext).inflate(UCommUtil.readResources(this.mContext, "sdk_splash", "layout"), null, false);
        setContentView(view);
        this.img = (ImageView) view.findViewById(UCommUtil.readResources(this.mContext, "sdk_imageView", "id"));
        if (UCommUtil.getIsLandScape(this.mContext)) {
            this.img.setImageResource(UCommUtil.readResources(this.mContext, "splash_landscape", "drawable"));
        } else {
            this.img.setImageResource(UCommUtil.readResources(this.mContext, "splash_portrait", "drawable"));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    /**
     * Timeline from start: first image at 0 ms, second at 1400 ms, dismiss at 2800 ms. Both steps
     * run on the main looper, so the views are touched on the UI thread.
     */
    public void start() {
        show();
        new Handler(this.mContext.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UCommUtil.getIsLandScape(SDKTwoSplashDialog.this.mContext)) {
                    SDKTwoSplashDialog.this.img.setImageResource(UCommUtil.readResources(SDKTwoSplashDialog.this.mContext, "splash_landscape2", "drawable"));
                } else {
                    SDKTwoSplashDialog.this.img.setImageResource(UCommUtil.readResources(SDKTwoSplashDialog.this.mContext, "splash_portrait2", "drawable"));
                }
                // The no-argument Handler uses the current thread's looper, which here is the main
                // one, since this runnable was posted to it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SDKTwoSplashDialog.this.img = null;
                        SDKTwoSplashDialog.this.dismiss();
                    }
                }, 1400L);
            }
        }, 1400L);
    }
}
