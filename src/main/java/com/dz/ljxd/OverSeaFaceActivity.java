/*
 * Launch screen that asks for storage and phone-state permissions, then starts OverSeaGameActivity
 * after a one-second delay and finishes itself. Login starts directly from onCreate when
 * requestPermissions returns true, and otherwise from onRequestPermissionsResult when the result
 * helper accepts the grant. Tapping the image asks again.
 */
package com.dz.ljxd;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dz.ljxd.permission.PermissionUtils;
import com.dz.ljxd.permission.request.IRequestPermissions;
import com.dz.ljxd.permission.request.RequestPermissions;
import com.dz.ljxd.permission.requestresult.IRequestPermissionsResult;
import com.dz.ljxd.permission.requestresult.RequestPermissionsResultSetApp;

/**
 * 程序主入口，应用申请使用权限，完成后加载游戏界面
 */
public class OverSeaFaceActivity extends BaseActivity{

    ImageView imageView;

    IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    IRequestPermissionsResult  requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the task already has other activities and this start came from the launcher icon,
        // the activity closes at once, so tapping the icon returns to the running task instead of
        // stacking a second launch screen.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // Stored only after that check, so an instance that finishes early never becomes
        // BaseActivity's face activity.
        setFaceActivity(this);
        setContentView(R.layout.demo_activity);
        imageView = (ImageView)findViewById(R.id.img_main);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only repeats the request; a later grant is handled by
                // onRequestPermissionsResult.
                if(!requestPermissions())
                    return;
            }
        });

        if(!requestPermissions())
            return;

        startLogin();
    }

    //申请权限
    private boolean requestPermissions(){
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
        return requestPermissions.requestPermissions(this,permissions, PermissionUtils.ResultCode1);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       // The helper's answer, taken from the permissions and grant results, decides between
       // starting login and showing the toast; after the toast, the activity stays open.
       if(requestPermissionsResult.doRequestPermissionsResult(this,permissions,grantResults))
           startLogin();
       else
           Toast.makeText(this,"请给APP授权，否则功能无法正常使用！",Toast.LENGTH_LONG).show();
    }

    private void startLogin(){
             // new Handler() binds to the main thread's looper here. finish runs after
             // startActivity, so going back from the game does not return to this screen.
             new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               // 进入到game
                Intent intent = new Intent(OverSeaFaceActivity.this, OverSeaGameActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    private void toast(String string){
        Toast.makeText(this,string,Toast.LENGTH_SHORT).show();
    }
}
