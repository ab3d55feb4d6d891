/*
 * Shows the login form, pre-fills it from saved preferences and posts the mobile number and
 * password to the login endpoint with OkHttpUtils. onCreate reads the saved values and calls init,
 * which binds views, click handlers, text watchers and a soft-keyboard listener; onClick then
 * handles each tap by view id. When the response's result is 1, the returned token and the
 * remembered credentials are written to preferences, then MainActivity is started and this screen
 * finishes. The clickLogin flag blocks a second request until a failure path sets it back.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.midanex.lgyp.R;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.SoftKeyBoardListener;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText userName, passWord;
	private Button login;
	private SharedPreferences sp;
	private StringRequest loginrequest;
	private RequestQueue requestQueue;
	private CheckBox checkbox_name;
	private Button Register;
	private TextView forgetPassword;
	private Dialog progressDialog;

	/**
	 * Guards the login button: true means a new request may be sent. It is set to false when a
	 * request starts and back to true on a server rejection, a JSON parse failure or a network
	 * error.
	 */
	private boolean clickLogin = true;
	private View view_login_hi;
	private String checkbox_username;

	private RelativeLayout delectUseName, delectPassWord, loginBack;
	private ImageView login_password_delete_img, login_username_delete_img;
	/**
	 * Extra passed by the caller; the value "out" makes back navigation reopen MainActivity on
	 * page 0 instead of only finishing.
	 */
	private String isLoginOut;
	/**
	 * 0 means the next tap on the toggle hides the password and 1 means it shows it; each tap
	 * flips the value.
	 */
	private int identifying = 0;// 密码明文密文标志位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 接受上次登录时的用户名

		checkbox_username = (String) SharedPreferencesUtils.getParam(
			this, "userName_", "");
		// This is null when the caller sent no extra; the "out".equals checks below handle that
		// without a NullPointerException.
		isLoginOut = getIntent().getStringExtra("isLoginOut");
		// 获得对象
		requestQueue = Volley.newRequestQueue(this);

		// getSharedPreferences中的第一个参数为SharedPreferences文件的名称,
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// 初始化控件
		init();
		// 取出保存的值
		userName.setText(sp.getString("uname", null));
		// The password is restored only when the remember box was checked at the last successful
		// login, because that is the only case that stores checkboxBoolean as true.
		if (sp.getBoolean("checkboxBoolean", false)) {
			passWord.setText(sp.getString("upswd", null));
			checkbox_name.setChecked(true);
		}

		// A non-empty "userName_" value wins over "uname": it replaces the field text and checks
		// the box even if no password was remembered.
		if (!"".equals(checkbox_username)) {
			checkbox_name.setChecked(true);
			userName.setText(checkbox_username);
		}
	}

	private void init() {
		Register = (Button) findViewById(R.id.btn_goregister);
		checkbox_name = (CheckBox) findViewById(R.id.checkbox_name);
		forgetPassword = (TextView) findViewById(R.id.forget_password);
		// 设置点击事件
		Register.setOnClickListener(this);
		checkbox_name.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		userName = (EditText) findViewById(R.id.login_username);
		passWord = (EditText) findViewById(R.id.login_password);
		// 为输入框设置监听文字改变
		userName.addTextChangedListener(new MyTextListener(userName));
		passWord.addTextChangedListener(new MyTextListener(passWord));
		// 删除按钮
		delectUseName = (RelativeLayout) findViewById(R.id.login_username_delete);
		delectPassWord = (RelativeLayout) findViewById(R.id.login_password_delete);
		// 返回按钮
		loginBack = (RelativeLayout) findViewById(R.id.login_back);
		login_password_delete_img = (ImageView) findViewById(R.id.login_password_delete_img);
		login_username_delete_img = (ImageView) findViewById(R.id.login_username_delete_img);

		// 设置监听
		delectUseName.setOnClickListener(this);
		delectPassWord.setOnClickListener(this);
		loginBack.setOnClickListener(this);

		// 隐藏密码明文切换按钮
		delectPassWord.setVisibility(View.GONE);

		login = (Button) findViewById(R.id.btn_login);
		login.setOnClickListener(this);

		// The spacer's parent must be a LinearLayout, since both keyboard callbacks cast its
		// layout params to LinearLayout.LayoutParams.
		view_login_hi = findViewById(R.id.view_login_hi);
		SoftKeyBoardListener.setListener(LoginActivity.this,
			new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
				@Override
				public void keyBoardShow(int height) {

					// Grows the spacer to the keyboard height so the form moves up above the
					// keyboard; for example, a 700 px keyboard gives a 700 px spacer.
					android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_login_hi
						.getLayoutParams();
					params.height = height;
					view_login_hi.setLayoutParams(params);
				}

				@Override
				public void keyBoardHide(int height) {

					android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_login_hi
						.getLayoutParams();
					// Sets the spacer to a fixed 10 px when the keyboard closes, not back to its
					// layout height.
					params.height = 10;
					view_login_hi.setLayoutParams(params);
				}
			});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.login_back:
				// Same routing as onBackPressed: when opened with "out", MainActivity is started
				// on page 0 with from = "login" before this screen closes.
				if ("out".equals(isLoginOut)) {
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("selectPager", 0);
					intent.putExtra("from", "login");
					startActivity(intent);
					finish();
				} else {
					this.finish();
				}
				break;
			case R.id.login_username_delete:
				// 清除用户名
				userName.setText("");
				login_username_delete_img.setVisibility(View.GONE);
				break;
			case R.id.login_password_delete:
				// 显示或隐藏密码
				if (identifying == 0) {
					identifying = 1;
					login_password_delete_img
						.setImageResource(R.drawable.login_icon_mima_nor); // 修改图片
					// 密码是不可见的
					passWord.setTransformationMethod(PasswordTransformationMethod
						.getInstance());

				} else {
					login_password_delete_img
						.setImageResource(R.drawable.login_icon_mima_sel);
					// 密码可见
					passWord.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
					identifying = 0;
				}
				break;
			case R.id.forget_password:// 忘记密码
				Intent forgetintent = new Intent(LoginActivity.this,
					ForgetPassWordActivity.class);
				startActivity(forgetintent);
				break;

			case R.id.btn_goregister:// 跳转到注册
				Intent register = new Intent(LoginActivity.this,
					RegisterActivity.class);
				startActivity(register);
				break;

			case R.id.btn_login:// 登录按钮
				final String username = userName.getText().toString();
				final String password = passWord.getText().toString();
				// Empty fields stop the request before the progress dialog is shown; input made
				// only of spaces is not rejected.
				if ("".equals(username) || "".equals(password)) {
					Toast.makeText(LoginActivity.this,
						R.string.password_login, Toast.LENGTH_SHORT).show();
				} else {
					progressDialog = CustomProgress.show(LoginActivity.this,
						getString(R.string.login), true, null);
					// A tap while a request is pending sends nothing, because the flag stays false
					// until a failure path resets it.
					if (clickLogin == true) {
						clickLogin = false;
						// Sends the current field text as "mobile" and "pass"; the response body
						// is parsed as JSON with an int "result", a string "msg" and, on success,
						// a "token".
						OkHttpUtils
							.post("https://m.app.example/logon/login.html")
							.params(
								"mobile",
								userName.getText().toString())
							.params(
								"pass",
								passWord.getText().toString())
							.execute(new StringCallback() {
								@Override
								public void onSuccess(String s,
													  Call call, Response response) {
									try {
										JSONObject json = new JSONObject(s);
										int result = json.getInt("result");
										String msg = json.getString("msg");
										// Only result 1 counts as success; any other value shows
										// the server's msg and re-enables the button. Because msg
										// is read before this check, a response without it goes to
										// the JSONException branch even when result is 1.
										if (result == 1) {
											String token = json
												.getString("token");
											SharedPreferencesUtils.setParam(
												LoginActivity.this,
												"token", token);

											boolean CheckBoxLogin = checkbox_name
												.isChecked(); // 判断CheckBox是否被选上
											SharedPreferences.Editor editor = sp
												.edit(); // 取得编辑器
											// The user name is saved on every successful login,
											// whatever the box state, so the field is refilled
											// next time.
											editor.putString("uname", username);

											if (CheckBoxLogin) { // 当CheckBoxLogin为true--表示记住密码
												editor.putString("upswd",
													password); // 保存密码
												editor.putBoolean(
													"checkboxBoolean",
													true);
											} else {
												// Unchecking the box replaces any earlier stored
												// password with null and clears the flag, so
												// onCreate leaves the password field empty next
												// time.
												editor.putString("upswd", null); // 密码为空
												editor.putBoolean(
													"checkboxBoolean",
													false);
											}
											// commit writes the editor's values synchronously
											// before navigation continues.
											editor.commit();

											Intent intent = new Intent(
												LoginActivity.this,
												MainActivity.class);
											intent.putExtra("selectPager", 0);
											intent.putExtra("from", "login");
											startActivity(intent);
											progressDialog.dismiss();
											LoginActivity.this.finish();
										} else {
											progressDialog.dismiss();
											clickLogin = true;
											Toast.makeText(
												LoginActivity.this,
												msg,
												Toast.LENGTH_SHORT)
												.show();
										}
									} catch (JSONException e) {
										// A malformed body only closes the dialog and re-enables
										// the button; no message is shown.
										e.printStackTrace();
										progressDialog.dismiss();
										clickLogin = true;
									}
								}

								@Override
								public void onError(Call call,
													Response response, Exception e) {
									// Network or HTTP errors close the dialog, re-enable the
									// button and show a general network error toast.
									super.onError(call, response, e);
									progressDialog.dismiss();
									clickLogin = true;
									Toast.makeText(LoginActivity.this,
										R.string.Network_error,
										Toast.LENGTH_SHORT).show();
								}

							});

					}
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// The Volley queue is created in onCreate and stopped here so its dispatcher threads end
		// with the activity.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * 监听手机返回按钮
	 */
	@Override
	public void onBackPressed() {
		// The hardware back key follows the same two routes as the back button in the layout.
		if ("out".equals(isLoginOut)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("selectPager", 0);
			intent.putExtra("from", "login");
			startActivity(intent);
			finish();
		} else {
			this.finish();
		}

	}

	// 监听输入框文字改变
	class MyTextListener implements TextWatcher {
		/**
		 * The field this watcher is attached to; its id selects which clear icon to update.
		 */
		private View view;

		public MyTextListener(View view) {
			this.view = view;
		};

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Only the user-name field has a case: its clear icon shows while the field has text
			// and hides when it is empty, and edits to the password field change nothing here.
			switch (this.view.getId()) {
				case R.id.login_username:// 用户名
					if (s.length() > 0) {
						login_username_delete_img.setVisibility(View.VISIBLE);
					} else {
						login_username_delete_img.setVisibility(View.GONE);
					}
					break;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
