/*
 * Shows the user's account screen with points, login or logout, avatar and menu rows. A
 * LoadingPage first runs load(), which fetches the points with a blocking request, then builds the
 * view with createSuccessView. Every click goes to onClick. Most rows test userId: when it is null
 * they start LoginActivity with request code 5001, otherwise they open their own screen.
 * onActivityResult refreshes the points, login button and avatar after login (5001/5002) or after
 * profile editing (5003/5004). Daily check-in posts asynchronously, then refetches the points on a
 * background pool and sends the new text back to the UI thread.
 */
package com.calvinia.www;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.JiFenInfo;
import com.calvinia.www.manager.ThreadManager;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.calvinia.www.view.LoadingPage.LoadResult;
import com.calvinia.www.wxapi.WXEntryActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;

import org.json.JSONObject;

/*
 * 我的
 */
public class WoDeActivity extends BaseActivity {

	/**
	 * Points fetched by load(). Stays null when no user id is set or the request or parsing fails,
	 * and createSuccessView then shows ":0".
	 */
	private JiFenInfo jifenInfo;
	private TextView titlebar_title;
	private TextView jifen;
	private LinearLayout titlebar_left;
	private Button denglu;
	private LinearLayout xgxinxi;
	private LinearLayout wentifankui;
	private LinearLayout yaoinghaoyou;
	private LinearLayout qingchuhuancun;
	private LinearLayout dizhiguanli;
	private LinearLayout fatie;
	private Boolean dt = true;
	/**
	 * Shared by every navigation branch. Each branch overwrites it just before starting its
	 * activity, so it holds only the last intent built.
	 */
	private Intent it;
	private TextView qiandao;
	private LinearLayout youhuixinxi;
	private ImageView image_photo;
	private ImageView image_over;

	@Override
	protected void initView() {
		// createSuccessView() reads jifenInfo, which only load() sets, so the points shown depend on
		// load() having run first.
		LoadingPage pager = new LoadingPage(this) {
			@Override
			protected LoadResult load() {
				return WoDeActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return WoDeActivity.this.createSuccessView();
			}
		};
		pager.show();
		setContentView(pager);
	}

	/**
	 * Builds the content view after load() has finished. It inflates the layout, fills in the
	 * title and points text, finds each clickable row, sets the login button and avatar, and
	 * routes all their clicks to onClick.
	 */
	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_wode);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.w_wd));

		jifen = (TextView) view.findViewById(R.id.jifen);
		if (null != jifenInfo) {
			// For example, integral "120" shows as ":120".
			jifen.setText(":" + jifenInfo.getIntegral());
		} else {
			jifen.setText(":0");
		}
		denglu = (Button) view.findViewById(R.id.denglu);
		xgxinxi = (LinearLayout) view.findViewById(R.id.xgxinxi);
		wentifankui = (LinearLayout) view.findViewById(R.id.wentifankui);
		yaoinghaoyou = (LinearLayout) view.findViewById(R.id.yaoinghaoyou);
		qingchuhuancun = (LinearLayout) view.findViewById(R.id.qingchuhuancun);
		dizhiguanli = (LinearLayout) view.findViewById(R.id.dizhiguanli);
		fatie = (LinearLayout) view.findViewById(R.id.fatie);
		qiandao = (TextView) view.findViewById(R.id.qiandao);
		youhuixinxi = (LinearLayout) view.findViewById(R.id.youhuixinxi);
		image_photo = (ImageView) view.findViewById(R.id.image_photo);
		image_over = (ImageView) view.findViewById(R.id.image_over);
		// Must run after denglu and image_photo are found, since it writes to both. It also
		// reloads userId, which the click handlers test.
		denglu_touxiang();
		// Every listener is this activity, so onClick dispatches on the clicked view's id.
		titlebar_left.setOnClickListener(this);
		denglu.setOnClickListener(this);
		xgxinxi.setOnClickListener(this);
		wentifankui.setOnClickListener(this);
		yaoinghaoyou.setOnClickListener(this);
		qingchuhuancun.setOnClickListener(this);
		dizhiguanli.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		fatie.setOnClickListener(this);
		youhuixinxi.setOnClickListener(this);
		image_over.setOnClickListener(this);
		yaoinghaoyou.setOnClickListener(this);
		return view;
	}

	/**
	 * Always reports success. A failed points request only leaves jifenInfo null.
	 */
	protected LoadResult load() {
		jifenInfo = jifen();
		return LoadResult.success;
	}

	@Override
	public void onClick(View v) {
		// Paired with onClickEventExit after the switch. Every case breaks rather than returns, so
		// the exit call is always reached.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.image_over:
			// Starting login with request code 5001 lets onActivityResult, on result 5002, refresh
			// the points and login state.
			if (userId == null) {
				it = new Intent(UiUtils.getContext(), LoginActivity.class);
				UiUtils.startActivityForResult(it,5001);
			} else {
				it = new Intent(UiUtils.getContext(),UserInfoActivity.class);
				UiUtils.startActivity(it);
			}
			break;
		case R.id.xgxinxi:
			xgxinxi();
			break;
		case R.id.wentifankui:
			wtfankui();
			break;
		case R.id.yaoinghaoyou:
			yqhaoyou();
			break;
		// 地址管理
		case R.id.dizhiguanli:
			dzguanli();
			break;
		// 发布信息
		case R.id.fatie:
			if (userId == null) {
				it = new Intent(UiUtils.getContext(), LoginActivity.class);
				UiUtils.startActivityForResult(it,5001);
			} else {
				it = new Intent(UiUtils.getContext(), WoDefatieActivity.class);
				UiUtils.startActivity(it);
			}
			break;
		// 优惠信息
		case R.id.youhuixinxi:
			if (userId == null) {
				it = new Intent(UiUtils.getContext(), LoginActivity.class);
				UiUtils.startActivityForResult(it,5001);
			} else {
				it = new Intent(UiUtils.getContext(), YouHuiActivity.class);
				UiUtils.startActivity(it);
			}
			break;
		// 清除缓存
		case R.id.qingchuhuancun:
			// Confirmation dialog. The negative button only dismisses it; the positive button
			// deletes the directory returned by FileUtils.getDirGen().
			final Dialog dialog = UiUtils.createAlertDialog(this);
			TextView title = (TextView) dialog.findViewById(R.id.tv_title);
			title.setText("确定清除所有缓存？");
			dialog.findViewById(R.id.bt_negative).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							NBSEventTraceEngine.onClickEventEnter(v, this);
							dialog.dismiss();
							NBSEventTraceEngine.onClickEventExit();
						}
					});
			dialog.findViewById(R.id.bt_positive).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							NBSEventTraceEngine.onClickEventEnter(v, this);
							boolean result;
							File file = FileUtils.getDirGen();
							UiUtils.kq_loadingDialog(WoDeActivity.this);
							// Deletion runs synchronously inside the click handler, so the loading
							// dialog opened just above is closed in the same call. On failure the
							// confirmation dialog stays open.
							result = UiUtils.delete(file);
							if (result) {
								UiUtils.gb_loadingDialog();
								dialog.dismiss();
								UiUtils.Toast("删除成功！");
							} else {
								UiUtils.gb_loadingDialog();
								UiUtils.Toast("删除失败！");
							}
							NBSEventTraceEngine.onClickEventExit();
						}
					});
			dialog.show();
			break;

		case R.id.denglu:
			if (userId == null) {
				it = new Intent(UiUtils.getContext(), LoginActivity.class);
				UiUtils.startActivityForResult(it,5001);
			} else {
				// Order matters here. logout() posts the userId field, which still holds the old
				// id at this point. denglu_touxiang then reloads userId from the just-cleared
				// preferences and switches the button and avatar to the logged-out state.
				PrefUtils.clear(UiUtils.getContext());
				logout();
				denglu_touxiang();
				// Falls back to "0" when no "integral" value is stored, which shows ":0".
				jifen.setText(":"+ PrefUtils.getString(UiUtils.getContext(),"integral","0"));
			}
			break;
		// 每日签到
		case R.id.qiandao:
			qiandao();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void dzguanli() {
		// 取用ID 判断是否登录过
		if (userId == null) {
			it = new Intent(UiUtils.getContext(), LoginActivity.class);
			UiUtils.startActivityForResult(it,5001);
		} else {
			// Logged-in branch: opens address_ManagementActivity without a request code, so
			// nothing here refreshes on return.
			it = new Intent(UiUtils.getContext(), address_ManagementActivity.class);
			UiUtils.startActivity(it);
		}
	}

	/*
	 * 邀请好友方法
	 */
	private void yqhaoyou() {
		// 取用ID 判断是否登录过
		if (userId == null) {
			it = new Intent(UiUtils.getContext(), LoginActivity.class);
			UiUtils.startActivityForResult(it,5001);
		} else {
			// Logged-in branch: opens WXEntryActivity with url, name, address and icon passed as
			// extras.
			it = new Intent(UiUtils.getContext(),WXEntryActivity.class);
			// 传数据
			Bundle args = new Bundle();
			args.putString("url", "");
			args.putString("name", "");
			args.putString("address", "");
			args.putString("icon", "");
			it.putExtras(args);
			UiUtils.startActivity(it);
		}
	}

	private void wtfankui() {
		// 取用ID 判断是否登录过
		if (userId == null) {
			it = new Intent(UiUtils.getContext(), LoginActivity.class);
			UiUtils.startActivityForResult(it,5001);
		} else {
			// Logged-in branch: opens fankuiActivity; only the logged-out branch expects a result.
			it = new Intent(UiUtils.getContext(), fankuiActivity.class);
			UiUtils.startActivity(it);
		}
	}

	private void xgxinxi() {
		// 取用ID 判断是否登录过
		if (userId == null) {
			it = new Intent(UiUtils.getContext(), LoginActivity.class);
			UiUtils.startActivityForResult(it,5001);
		} else {
			it = new Intent(UiUtils.getContext(), xguserinfoActivity.class);
			// Request code 5003 means a 5004 result from xguserinfoActivity makes onActivityResult
			// reload the login button and avatar.
			UiUtils.startActivityForResult(it,5003);
		}
	}

	/*
	 * 登录跟头像切换
	 */
	private void denglu_touxiang() {
		// Reloads userId and userAvatar from preferences on each call, so the button and avatar
		// follow the currently stored login, not earlier field values.
		userId = PrefUtils.getString(UiUtils.getContext(), "userId", null);
		userAvatar = PrefUtils.getString(UiUtils.getContext(), "userAvatar",
				null);

		if (userId != null) {
			denglu.setText(UiUtils.getContext().getString(R.string.w_tcdl));
		} else {
			denglu.setText(UiUtils.getContext().getString(R.string.w_denglu));
		}
		if (userAvatar != null) {
			// The touxiang string resource is used as a prefix with the stored avatar value
			// appended, e.g. prefix + "a.jpg".
			bitmapUtils.display(image_photo, UiUtils.getContext().getString(
					R.string.touxiang)
					+ userAvatar);
		} else {
			// Without a stored avatar, the bundled default_avatar drawable is shown.
			bitmapUtils.display(image_photo, "drawable://" + R.drawable.default_avatar);
		}
	}

	/**
	 * 获取积分
	 */
	private JiFenInfo jifen() {
		// Returns null when userId is null, when the response stream is null, or on any exception
		// (network, JSON or a missing key), because the catch below swallows it.
		JiFenInfo datas = null;
		if (userId != null) {
			RequestParams params = new RequestParams();
			try {
				String url = UiUtils.getContext().getString(
						R.string.handySerHOST_i_g)
						+ userId;
				// sendSync blocks the calling thread until the response arrives. That is why this
				// method is called from load() and from a pooled Runnable, not directly from click
				// handlers.
				ResponseStream responseStream = httpUtils.sendSync(
						HttpMethod.POST, url, params);
				if (null != responseStream) {
					String result = responseStream.readString();
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
					// Expects a body such as {"status":{"integral":"120"}}, which yields
					// JiFenInfo("120").
					String res = jsonObject.getJSONObject("status").getString(
							"integral");
					datas = new JiFenInfo(res);
				}
			} catch (Exception e) {
			}

		}
		return datas;
	}

	/**
	 * Posts a check-in for userId asynchronously. When logged out, it opens login with request
	 * code 5001 instead.
	 */
	private void qiandao() {
		if (userId != null) {
			RequestParams params = new RequestParams();
			String url = UiUtils.getContext().getString(R.string.handySerHOST_i_s)+ userId;
			httpUtils.send(HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
								// A typeList object marks a check-in with a reward. The toast
								// joins message, "。+" and typeList.value, so message "ok" with
								// value "5" shows "ok。+5". Without typeList, only the message is
								// shown.
								if(jsonObject.has("typeList")){
									JSONObject typeList = jsonObject.getJSONObject("typeList");
									String msg = jsonObject.getString("message")+ "。" + "+" + typeList.getString("value");
									UiUtils.Toast(msg);
									// jifen() blocks, so the points refresh runs on the long pool
									// and only the text update is posted back to the UI thread. If
									// it returns null, the old text stays.
									ThreadManager.getInstance().createLongPool().execute(new Runnable() {
										public void run() {
											final JiFenInfo datas = jifen();
											if (null != datas) UiUtils.runOnUiThread(new Runnable() {
												public void run() {
													jifen.setText(":" + datas.getIntegral());
												}
											});
										}
									});
								}else{
									UiUtils.Toast(jsonObject.getString("message"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Any HTTP failure shows the wlyc string resource as a toast.
							UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
						}
					});

		} else {
			/* 开启登录界面 */
			it = new Intent(UiUtils.getContext(), LoginActivity.class);
			UiUtils.startActivityForResult(it,5001);
		}
	}

	/**
	 * 退出
	 */
	private void logout() {
		// Sends the current userId and the JPush registration ID to the url resource plus
		// "Public/logout". Both callbacks are empty, so the local logout goes ahead whatever the
		// server replies.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userId);
		params.addBodyParameter("registrationId", JPushInterface.getRegistrationID(getApplicationContext()));
		String url = UiUtils.getContext().getString(R.string.url)
				+ "Public/logout";
		httpUtils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 5001 with 5002 follows a login: shows the stored integral and reloads the button and
		// avatar. 5003 with 5004 follows profile editing and only reloads the button and avatar.
		// Other pairs are left to super.
		if (requestCode == 5001 && resultCode == 5002) {
			jifen.setText(":"+PrefUtils.getString(UiUtils.getContext(), "integral", "0"));
			denglu_touxiang();
		} else if(requestCode == 5003 && resultCode == 5004){
			denglu_touxiang();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
