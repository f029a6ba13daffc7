package com.evvazo;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.fcsc.s.R;
import com.android.thinkive.framework.util.ResourceUtil;
import com.thinkive.mobile.video.activities.ApplyVideoActivity;

public class MyActivity extends Activity {
    //网络状态
    String netWorkStatus;
    //模块名称
    String moduleName;
    //功能号
    String funcNo;
    //会话id
    String jsessionid;
    //用户id
    String user_id;
    //用户来源标识
    String user_type;
    //用户名称
    String user_name;
    //营业部代码
    String org_id;

    private Button btn1;
    private VideoReceiver videoReceiver;
    /**
     * Called when the activity is first created.
     * @param savedInstanceState If the activity is being re-initialized after
     *     previously being shut down then this Bundle contains the data it most
     *     recently supplied in onSaveInstanceState(android.os.Bundle).
     *     Otherwise it is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceID(this,"layout","activity_my"));
        btn1 = (Button)findViewById(R.id.button);
        videoReceiver = new VideoReceiver();
        // Only broadcasts whose action is exactly "com.thinkive.mobile.video" reach VideoReceiver,
        // while this screen lives (it is unregistered in onDestroy).
        IntentFilter intentFilter = new IntentFilter("com.thinkive.mobile.video");
        registerReceiver(videoReceiver,intentFilter);


        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extra keys are plain strings, so a misspelled key still compiles, and the
                // receiving side gets null for that key.
                Intent intent = new Intent(MyActivity.this,ApplyVideoActivity.class);
                intent.putExtra("url", "http://203.0.113.10:8009?jjrname=demo&jjrphone=10000000000&branchno=1056&orgreferee=JSYH&orgextrainfo=rrr&anychatPhone=anychatPhone");
                intent.putExtra("user_id","101067");
                intent.putExtra("user_name","张三");
                intent.putExtra("org_id","832");
                intent.putExtra("jsessionid","YOUR_JSESSIONID");
                // The user type is put as a String, so it must be read with getStringExtra;
                // getIntExtra would return its default instead.
                intent.putExtra("user_type","1");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(videoReceiver);
        super.onDestroy();
    }

}
