/*
 * Collects a phone number, SMS code, password and nickname and registers an account. The code
 * button first checks the login name at Register/checkLoginName, then asks for an SMS to that
 * number. On success it starts a 30-second TimeCount that disables the button and shows the
 * seconds left. The register button checks the fields in order and stops at the first failure, and
 * it also requires the number to match the one a code was requested for. submit then posts the
 * form to Register/register and closes the screen on success; the loading dialog opened at each
 * tap is closed on every exit path.
 */
package com.calvinia.www;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.UserInfo;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    private UserInfo datas;
    private EditText name;
    private EditText password;
    private EditText rePassword;
    private Button register;
    private LinearLayout titlebar_left;
    private EditText nickname;
    private String nickN;
    private String phoneText;
    private String passwordText;
    private String rePasswordText;
    private Button yzm;
    /**
     * Number for which a code was requested. It is set only after checkLoginName succeeds, so it
     * is null until then, and the register check against it fails.
     */
    private String phone;
    /**
     * Created on each successful name check, but started only once the SMS request reports
     * success.
     */
    private TimeCount time;
    private EditText et_yzm;
    private TextView reg;
    private TextView wjp;
    private String passwordString;
    private String usernameString;
    /**
     * Trimmed code from the form. submit reads this field directly as the auth parameter.
     */
    private String etYzmString;
    private Intent intent;
    private Bundle bundle;

    @Override
    protected void initView() {
        LoadingPage loadingPage=new LoadingPage(this){
            @Override
            protected LoadResult load() {
                return RegisterActivity.this.load();
            }

            @Override
            public View createSuccessView() {
                return RegisterActivity.this.createSuccessView();
            }
        };
        loadingPage.show();
        setContentView(loadingPage);
    }

    protected View createSuccessView(){
        View view = UiUtils.inflate(R.layout.activity_register);
        titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
        name = (EditText) view.findViewById(R.id.et_username);
        et_yzm = (EditText) view.findViewById(R.id.et_yzm);
        password = (EditText) view.findViewById(R.id.et_password);
        rePassword= (EditText) view.findViewById(R.id.et_rePassword);
        nickname = (EditText) view.findViewById(R.id.et_nickname);
        register = (Button) view.findViewById(R.id.bt_register);
        yzm = (Button) view.findViewById(R.id.btn_yzm);
        titlebar_left.setOnClickListener(this);
        yzm.setOnClickListener(this);
        register.setOnClickListener(this);
        return view;
    }
    /**
     * Nothing needs loading, so the form is shown at once.
     */
    protected LoadingPage.LoadResult load(){
        return LoadingPage.LoadResult.success;
    }
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.titlebar_left:
                RegisterActivity.this.finish();
                break;
            case R.id.bt_register:
                // The dialog opens before validation, which is why each early return below closes
                // it again.
                UiUtils.kq_loadingDialog(this);
                phoneText=name.getText().toString().trim();
                etYzmString =et_yzm.getText().toString().trim();
                passwordText=password.getText().toString().trim();
                rePasswordText = rePassword.getText().toString().trim();
                nickN=nickname.getText().toString().trim();
                if(phoneText.isEmpty()){
                    UiUtils.Toast("请输入手机号!");
                    UiUtils.gb_loadingDialog();
                    // Returning here skips the trace exit at the end of onClick, so each early
                    // return must call it itself.
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Exactly eleven digits and nothing else. For example, a ten-digit number or one
                // with a leading "+" is rejected.
                Pattern tel = Pattern.compile("^\\d{11}$");
                Matcher t = tel.matcher(phoneText);
                if(!t.matches()){
                    UiUtils.Toast("请输入正确的手机号!");
                    UiUtils.gb_loadingDialog();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if(etYzmString.isEmpty()){
                    UiUtils.Toast("请输入验证码!");
                    UiUtils.gb_loadingDialog();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // The number must be the one the code was sent to. Changing the field after
                // requesting a code, or never requesting one, fails here.
                if(!phoneText.equals(phone)){
                    UiUtils.Toast("手机号错误！");
                    UiUtils.gb_loadingDialog();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if(passwordText.isEmpty()){
                    UiUtils.Toast("请输入密码!");
                    UiUtils.gb_loadingDialog();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Length is measured after trimming, so surrounding spaces do not count toward the
                // six characters.
                if(passwordText.length()<6){
                    UiUtils.Toast("密码不能小于6位！");
                    UiUtils.gb_loadingDialog();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if(!passwordText.equals(rePasswordText)){
                    UiUtils.Toast("两次输入密码不一致!");
                    UiUtils.gb_loadingDialog();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // The dialog stays open here; every callback in submit closes it.
                submit(phoneText,passwordText,nickN);
                break;
            case R.id.btn_yzm:
                UiUtils.kq_loadingDialog(this);
                RequestParams params=new RequestParams();
                // The name is sent without a format check. The eleven-digit check runs only after
                // the server accepts the name.
                params.addBodyParameter( "loginName" ,name.getText().toString().trim());
                httpUtils.send(HttpRequest.HttpMethod.POST,
                        UiUtils.getContext().getString(R.string.url)+"Register/checkLoginName",params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result=responseInfo.result;
                                try{
                                    JSONObject jo=NBSJSONObjectInstrumentation.init(result);
                                    boolean operateSuccess = jo.getBoolean("operateSuccess");
                                    if(operateSuccess){
                                        // Thirty seconds total, ticking every second.
                                        time = new TimeCount(30000, 1000);//构造CountDownTimer对象
                                        // The number is recorded only after the name check
                                        // succeeds, before its format is checked.
                                        phone= name.getText().toString().trim();
                                        Pattern tel = Pattern.compile("^\\d{11}$");
                                        Matcher t = tel.matcher(phone);
                                        if(t.matches()){
                                            // the server makes the code, texts it and checks it at Register/register
                                            String url=getResources().getString(R.string.gen)+"egj_sms/?tel="+phone;
                                            httpUtils.send(HttpRequest.HttpMethod.GET,url,
                                                    new RequestCallBack<String>() {
                                                        @Override
                                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                                            String result=responseInfo.result;
                                                            try{
                                                                JSONObject jo = NBSJSONObjectInstrumentation.init(result);
                                                                JSONObject object = jo.getJSONObject("resp");
                                                                String respCode=object.getString("respCode");
                                                                // Only this code starts the countdown and disables
                                                                // the button. On any other reply the button stays
                                                                // usable, so the user can ask again at once.
                                                                if(respCode.equals("000000")){
                                                                    UiUtils.gb_loadingDialog();
                                                                    UiUtils.Toast("验证码已发送，请查收！");
                                                                    time.start();//开始计时
                                                                    yzm.setClickable(false);//防止重复点击
                                                                }else{
                                                                    UiUtils.Toast("验证码发送失败！");
                                                                }
                                                            }catch (JSONException e){
                                                                UiUtils.Toast("验证码发送失败！");
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        @Override
                                                        public void onFailure(HttpException error, String msg) {
                                                            UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
                                                        }
                                                    });
                                        }else{
                                            UiUtils.Toast("请输入正确的手机号");
                                        }
                                    }else{
                                        UiUtils.Toast(jo.getString("errorMessage"));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                } finally {
                                    UiUtils.gb_loadingDialog();
                                }
                            }
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                UiUtils.gb_loadingDialog();
                                UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
                            }
                        });

                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * The auth value comes from the etYzmString field read at the register tap, not from a
     * parameter. The empty and fixed fields are sent as they are.
     */
    private void submit(String phone,String passwordText,String nickN){
        RequestParams params=new RequestParams();
        params.addBodyParameter( "loginName" ,phone);
        params.addBodyParameter("password" ,passwordText);
        params.addBodyParameter("communityId" ,"5");
        params.addBodyParameter("buildingId" ,"");
        params.addBodyParameter("roomId" ,"");
        params.addBodyParameter("nickName" ,nickN);
        params.addBodyParameter("provinceId" ,"");
        params.addBodyParameter("cityId" ,"1");
        params.addBodyParameter("countyId" ,"1");
        params.addBodyParameter("auth" ,etYzmString);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                UiUtils.getContext().getString(R.string.url)+"Register/register",params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result=responseInfo.result;
                        try{
                            JSONObject jo=NBSJSONObjectInstrumentation.init(result);
                            boolean operateSuccess = jo.getBoolean("operateSuccess");
                            // On success the screen closes. Otherwise the server's errorMessage is
                            // shown, and a parse error shows a generic failure.
                            if(operateSuccess){
                                UiUtils.Toast("注册成功！");
                                UiUtils.gb_loadingDialog();
                                RegisterActivity.this.finish();
                            }else{
                                UiUtils.gb_loadingDialog();
                                UiUtils.Toast(jo.getString("errorMessage"));
                            }
                        }catch (Exception e){
                            UiUtils.gb_loadingDialog();
                            UiUtils.Toast("注册失败！");
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        UiUtils.gb_loadingDialog();
                        UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
                    }
                });
    }

    /**
     * An inner class, so its callbacks can reach the activity's yzm button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            yzm.setText("重新验证");
            yzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick disables the button again, so it stays unclickable for the whole
            // countdown.
            yzm.setClickable(false);
            // Integer division truncates: 29400 ms left shows "29s".
            yzm.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
