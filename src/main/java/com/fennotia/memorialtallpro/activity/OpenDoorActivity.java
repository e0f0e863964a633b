/*
 * Shows the door-opening screen. onCreate sets the layout, writes the title, then reads the mobile
 * number of the user held by the application object. It implements the HTTP callback interface,
 * but every handler is empty and initListener attaches nothing.
 */
package com.fennotia.memorialtallpro.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.fennotia.memorialtallpro.R;
import com.fennotia.memorialtallpro.application.ApplicationMemorial;
import com.fennotia.memorialtallpro.iter.HttpCallBackInter;
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OpenDoorActivity extends SwipeBackActivity implements HttpCallBackInter {

    @Override
    public void onSuccess(@NotNull String response, @NotNull String requestUrlSuffix) {

    }

    @Override
    public void onError(@Nullable Response<String> safeRes) {

    }

    @Override
    public void onJsonError(@NotNull String errorJson, @NotNull String requestUrlSuffix) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_door);
        initView();
        initData();
        initListener();
    }

    private void initView() {

        TextView title_text= findViewById(R.id.title_text);
        title_text.setText("芝麻开门");

    }

    private void initData() {

        // The cast needs the application context to be an ApplicationMemorial, and getUser()
        // must already hold a user.
        String mobileNo=((ApplicationMemorial)getApplicationContext()).getUser().getMobileNo();



    }

    private void initListener() {

    }

}
