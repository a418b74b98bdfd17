/*
 * A full-screen, title-less dialog with a transparent window that shows a prompt with cancel,
 * confirm and exit choices. Cancel dismisses it. Confirm and exit go to the listeners set through
 * setOnListener and setOnListener2, and the dialog stays open unless those listeners close it.
 * Listeners are read at click time, so they can be set before or after show.
 */
package com.dz.ljxd;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameExitDialog extends Dialog implements View.OnClickListener{
    public GameExitDialog(Activity activity){
        super(activity, R.style.gm_dialog);
        this.activity = activity;
    }

    private Activity activity;

    private static final String TAG = "com.dz.ljxd.GameExitDialog";


    private RelativeLayout close_RL;
    private TextView cancel_TV;
    private TextView confirm_TV;
    private TextView tv_id_card_info_tips_out_gm;

    private TextView tips_TV;

    View.OnClickListener mOnClickListener;
    View.OnClickListener mOnClickListener2;


    private void initView() {
        View mView  = LayoutInflater.from(getContext()).inflate(R.layout.gm_login_fast_tips, null,false);
        cancel_TV = (TextView) mView.findViewById(R.id.tv_id_card_info_tips_cancel_gm);
        confirm_TV = (TextView)mView.findViewById(R.id.tv_id_card_info_tips_confirm_gm);
        tv_id_card_info_tips_out_gm = (TextView) mView.findViewById(R.id.tv_id_card_info_tips_out_gm);
        tips_TV = (TextView)mView.findViewById(R.id.gm_toast_test_info_tips);
        cancel_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        tv_id_card_info_tips_out_gm.setOnClickListener(this);
        setContentView(mView);


    }

    @Override
    public void onClick(View v) {
       // Each branch tests the clicked view's id on its own; when a listener is missing, that
       // click has no effect.
       if(v.getId()==cancel_TV.getId()){
           dismiss();
       }
        if (v.getId()==confirm_TV.getId()){
            if (mOnClickListener!=null)
                mOnClickListener.onClick(v);
        }
        if (v.getId() == tv_id_card_info_tips_out_gm.getId()){
           if (mOnClickListener2!=null)
               mOnClickListener2.onClick(v);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is set, which is why initView comes
        // last; calling it after setContentView makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(false);
        // Replaces the theme's window background with transparency, so only the inflated layout is
        // painted.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    public void setOnListener(View.OnClickListener lis){
        mOnClickListener = lis;
    }

    public void setOnListener2(View.OnClickListener lis){
        mOnClickListener2 = lis;
    }
}
