/*
 * Shows the privacy consent text with two tappable ranges that open InfoDetailActivity on the user
 * agreement or the privacy policy address, passed as the params_url extra. The OK and No layouts
 * call the inherited callback's onConfirm or onCancel, when a callback is set, and then dismiss
 * the dialog.
 */
package com.calnelor.cloudgame.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.calnelor.cloudgame.R;
import com.calnelor.cloudgame.main.info.InfoDetailActivity;

import app.platform.ResourceHelper;

public class PrivacyAgreeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Sent as the params_url extra by the matching clickable span below.
     */
    public final String userAgreementUrl = "https://agreement.example/user_agreement?rules=ua";
    public final String privacyPolicyUrl = "https://agreement.example/user_agreement?rules=pri";

    public PrivacyAgreeDialog(Context context, BaseDialog.DialogListener dialogListener) {
        super(context, dialogListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_agree);
        setPrivacyAgreementText();
        findViewById(R.id.layout_no).setOnClickListener(this);
        findViewById(R.id.layout_ok).setOnClickListener(this);
    }

    public final void setPrivacyAgreementText() {
        // 设置可点击
        String privacyContent = ResourceHelper.getString(R.string.privacy_content);
        SpannableString spannableString = new SpannableString(privacyContent);

        // 点击查看用户协议
        ClickableSpan userAgreementClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, InfoDetailActivity.class);
                intent.putExtra("params_url", userAgreementUrl);
                context.startActivity(intent);
            }
        };

        // 点击查看隐私协议
        ClickableSpan privacyPolicyClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, InfoDetailActivity.class);
                intent.putExtra("params_url", privacyPolicyUrl);
                context.startActivity(intent);
            }
        };

        // Both span offsets shift right by the app name's length. For a four-character name, the
        // user-agreement span covers 49 to 55 and the privacy span 56 to 62, each six characters
        // with the end exclusive. If privacy_content is shorter than the second end offset,
        // setSpan throws IndexOutOfBoundsException.
        int appNameLength = ResourceHelper.getString(R.string.app_name).length();

        // 添加点击事件
        spannableString.setSpan(userAgreementClick, 45 + appNameLength, 51 + appNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicyClick, 52 + appNameLength, 58 + appNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what routes taps on the text to the ClickableSpan onClick methods.
        getView(TextView.class, R.id.tv_content).setMovementMethod(LinkMovementMethod.getInstance());
        getView(TextView.class, R.id.tv_content).setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog after calling the callback, and each skips the call when
        // the callback is null.
        if (v.getId() == R.id.layout_ok) {
            if (callback != null) callback.onConfirm();
            dismiss();
        } else if (v.getId() == R.id.layout_no) {
            if (callback != null) callback.onCancel();
            dismiss();
        }
    }
}
