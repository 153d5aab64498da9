package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the one-key-login SDK's authorisation page: a page with the protocol text that the
 * application re-margins when the page resumes.
 */
public class LoginAuthActivity extends Activity {
    private TextView mProtocolTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout root = new RelativeLayout(this);
        mProtocolTV = new TextView(this);
        // -2 is WRAP_CONTENT. Unlike the SDK's page, this protocol view is the only view here.
        root.addView(mProtocolTV, new RelativeLayout.LayoutParams(-2, -2));
        setContentView(root);
    }
}
