/*
 * A modal progress dialog that shows a percentage and a restart button, and passes each restart
 * click to a DoRestart callback. Its views are created in onCreate, so setContent does nothing
 * until the dialog has been shown once.
 */
package com.dz.ljxd;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomProgressDialog extends Dialog {
    private Context mContext;
    private ImageView mImageView;
    private AnimationDrawable mAnimation;
    private int mResid;
    private LinearLayout mLoadingLL;
    private TextView mLoadingTv;

    private String mLoadingTip;
    private String oldLoadingTip;
    private ProgressBar numberProgressBar;

    private TextView mTvRst;
    private int count = 0;

    private DoRestart mDoRestart;


    /**
     * The callback must be non-null by the time the restart button is clicked, because the click
     * handler calls it without a check.
     */
    public CustomProgressDialog(Context context, DoRestart mDoRestart) {
        super(context, R.style.sdk_dialog);
        this.mContext = context;
        this.mDoRestart = mDoRestart;
        setCanceledOnTouchOutside(false);//点击外部不可关闭
    }

    @Override
    public void onBackPressed() {
        //不能够按返回键关闭
    }

    private void initView() {
        setContentView(R.layout.progress_dialog);
        mLoadingTv = (TextView) this.findViewById(R.id.loadingTv);
        mLoadingLL = (LinearLayout) this.findViewById(R.id.progress_dialog_ll);
        numberProgressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        mTvRst = (TextView) this.findViewById(R.id.progress_dialog_restart);
        mTvRst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDoRestart.doRes();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    /**
     * Sets the bar and the label from one value: setContent(45) gives progress 45 and the text
     * "45%". The bar clamps to its max, while the label always shows the raw number.
     */
    public void setContent(int progressData) {
        if (numberProgressBar != null) {
            numberProgressBar.setProgress(progressData);
            mLoadingTv.setText(progressData + "%");
        }

    }

}
