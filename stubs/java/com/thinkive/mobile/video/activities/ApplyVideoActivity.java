package com.thinkive.mobile.video.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the thinkive video-witness SDK's screen (a video server and camera), which no registry
 * serves: shows who is being witnessed (extras "user_name", "user_id", "user_type", "org_id", "url",
 * "jsessionid"); no video call takes place. Its end button returns extras "result"/"resultmsg"
 * (RESULT_OK), broadcasts "com.thinkive.mobile.video" with the same values and finishes.
 */
public class ApplyVideoActivity extends Activity {

    /** What the end button reports: the witness was ended by the user, not completed. */
    private static final String RESULT = "-1";
    private static final String RESULT_MSG = "视频见证已结束";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView who = new TextView(this);
        who.setText("视频见证: " + in.getStringExtra("user_name") + " (" + in.getStringExtra("user_id") + ")\n"
                + "user_type: " + in.getStringExtra("user_type") + "\norg_id: " + in.getStringExtra("org_id")
                + "\nurl: " + in.getStringExtra("url") + "\njsessionid: " + in.getStringExtra("jsessionid"));
        root.addView(who);
        Button end = new Button(this);
        end.setText("结束");
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("result", RESULT).putExtra("resultmsg", RESULT_MSG));
                sendBroadcast(new Intent("com.thinkive.mobile.video").putExtra("result", RESULT).putExtra("resultmsg", RESULT_MSG));
                finish();
            }
        });
        root.addView(end);
        setContentView(root);
    }
}
