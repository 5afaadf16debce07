package com.ixdevel.yunwx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.ixdevel.yunwx.R;

/**
 * 短信验证码输入框，点击提交时回调输入的验证码并关闭
 */
public class VerifyCodeDialog extends Dialog {

    public interface OnCommitClickListener {
        void onCommitClick(String code);
    }

    private OnCommitClickListener onCommitClickListener;

    public VerifyCodeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verify_code);
        EditText codeEdit = findViewById(R.id.et_code);
        // The code is passed on exactly as typed, even when it is empty. The dialog closes on
        // commit whether or not a listener is set.
        findViewById(R.id.tv_commit).setOnClickListener(v -> {
            if (onCommitClickListener != null) {
                onCommitClickListener.onCommitClick(codeEdit.getText().toString());
            }
            dismiss();
        });
    }

    /**
     * A later call replaces the earlier listener.
     */
    public void setOnCommitClickListener(OnCommitClickListener onCommitClickListener) {
        this.onCommitClickListener = onCommitClickListener;
    }
}
