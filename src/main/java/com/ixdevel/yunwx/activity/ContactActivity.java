package com.ixdevel.yunwx.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdevel.yunwx.R;

/**
 * 登录成功后的联系人页面
 */
public class ContactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows activity_contact and nothing more; the page keeps no state.
        setContentView(R.layout.activity_contact);
    }
}
