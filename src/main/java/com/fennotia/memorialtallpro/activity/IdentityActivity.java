/*
 * Confirms a user's identity for a house number chosen on the previous screen: the user types a
 * name and card number and picks a role from a three-item spinner. Pressing submit sends two
 * requests at once: one binds the house with the chosen role, and one updates the name and card
 * number. Both replies come back through onSuccess on this activity. Both replies share the state
 * flag, so the success toast appears only on the second successful reply, whichever request it
 * belongs to. Failures and malformed JSON are ignored.
 */
package com.fennotia.memorialtallpro.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.fennotia.memorialtallpro.R;
import com.fennotia.memorialtallpro.application.ApplicationMemorial;
import com.fennotia.memorialtallpro.iter.HttpCallBackInter;
import com.fennotia.memorialtallpro.model.ObjectBean;
import com.fennotia.memorialtallpro.util.OkHttpUtil;
import com.fennotia.memorialtallpro.util.ZDevBeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IdentityActivity extends AppCompatActivity implements HttpCallBackInter {


    private EditText editText_userName;
    private EditText editText_identityText;
    private TextView submit_bn;
    /**
     * Id of the logged-in user, read once from the application object in initData and sent with
     * both requests.
     */
    private String regUserId;
    /**
     * Index of the selected role in spinnerList, sent as text; it stays 0 until the spinner
     * reports a selection.
     */
    private int userTypeId;
    /**
     * House number id passed in by the starting Intent under the key numberId.
     */
    private String numberId;
    private Spinner spinner_type;
    private List<String> spinnerList=new ArrayList<>();
    // Set after the first of the two bind requests succeeds
    private boolean state=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        initView();
        initData();
        initListener();
    }

    private void initView() {

        TextView textView=findViewById(R.id.title_text);
        textView.setText("身份确认");

    }

    private void initData() {

        numberId=getIntent().getStringExtra("numberId");
        editText_userName=findViewById(R.id.et_name);
        editText_identityText=findViewById(R.id.identity_text);
        submit_bn=findViewById(R.id.submit_bn);
        spinner_type=findViewById(R.id.spinner_type);
        // The application's user must already be set when this screen opens, because getRegUserId
        // is called on it with no check.
        regUserId=((ApplicationMemorial)getApplication()).getUser().getRegUserId();
        // The order of these entries fixes the userTypeId that is sent: 0 for the first, 1 for the
        // second and 2 for the third.
        spinnerList.add("业主");
        spinnerList.add("运营商");
        spinnerList.add("租户");
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,spinnerList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_type.setAdapter(spinnerAdapter);

    }

    private void initListener() {

        submit_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both requests go out on every click without waiting for each other, each with
                // the same fixed accessId; onSuccess tells the replies apart by URL suffix.
                HashMap<String, String> requestMap = new HashMap<>();
                requestMap.put("accessId", "10000001");
                requestMap.put("regUserId", regUserId);
                requestMap.put("numberId", numberId);
                requestMap.put("userTypeId", userTypeId+"");
                OkHttpUtil.INSTANCE.onRequestData(IdentityActivity.this, "/culture_api/regUser/bindOtherHouseForApp.htm", null,
                        requestMap, IdentityActivity.this);
                requestMap.clear();
                requestMap.put("accessId", "10000001");
                requestMap.put("regUserId", regUserId);
                requestMap.put("userName", editText_userName.getText().toString());
                requestMap.put("cardNumber", editText_identityText.getText().toString());
                OkHttpUtil.INSTANCE.onRequestData(IdentityActivity.this, "/culture_api/regUser/modiUserNameAndLastCardNum.htm", null,
                        requestMap, IdentityActivity.this);
            }
        });

        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored as it is, so picking the third entry sends userTypeId
                // "2".
                userTypeId=position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void onSuccess(@NotNull String response, @NotNull String requestUrlSuffix) {
        // Only a header state of "0000" counts toward the toast; any other state is dropped
        // silently.
        if(requestUrlSuffix.equals("/culture_api/regUser/bindOtherHouseForApp.htm")){
            ObjectBean objectBean= ZDevBeanUtils.INSTANCE.json2Bean(response,ObjectBean.class);
            if(objectBean.getHeader().getState().equals("0000")){
                // The first success from either request only sets the flag, and the next success
                // shows the toast. For example, if the update reply arrives first it sets state,
                // and the bind reply then shows the toast.
                if(state) {
                    Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
                }else{
                    state=true;
                }
            }
        }
        if(requestUrlSuffix.equals("/culture_api/regUser/modiUserNameAndLastCardNum.htm")){
            ObjectBean objectBean= ZDevBeanUtils.INSTANCE.json2Bean(response,ObjectBean.class);
            if(objectBean.getHeader().getState().equals("0000")){
                if(state) {
                    Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
                }else{
                    state=true;
                }
            }
        }
    }

    /**
     * Network failures are not reported: the flag keeps its value and no toast appears.
     */
    @Override
    public void onError(@Nullable Response<String> safeRes) {

    }

    @Override
    public void onJsonError(@NotNull String errorJson, @NotNull String requestUrlSuffix) {

    }
}
