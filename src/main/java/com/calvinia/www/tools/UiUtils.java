/*
 * Static helpers used across screens, most of them tied to the application context or to
 * BaseActivity.activity. The only mutable state is loadingDialog, which kq_loadingDialog replaces
 * and gb_loadingDialog clears, so at most one loading dialog is tracked. saveLocal and loadLocal
 * form a small file cache that showTouXiang reads before asking the server and fills only with
 * replies that parsed.
 */
package com.calvinia.www.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.TelActivity;
import com.calvinia.www.application.BaseApplication;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.scene.selectimg.Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.IOUtils;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import io.rong.imkit.RongIM;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面相关的工具方法
 */
public class UiUtils {
	/** 默认头像 */
	private static final String DEFAULT_AVATAR = "drawable://" + R.drawable.default_avatar;
	/** kq_loadingDialog打开、gb_loadingDialog关闭的那个加载框 */
	private static Dialog loadingDialog;

	public static Context getContext() {
		return BaseApplication.getApplication();
	}

	public static View inflate(int id) {
		return View.inflate(getContext(), id, null);
	}

	public static void Toast(final String text) {
		// Can be called from any thread, because the toast is shown through runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				android.widget.Toast.makeText(getContext(), text, android.widget.Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void runOnUiThread(Runnable runnable) {
		// On the main thread the runnable runs at once, before this returns; from any other thread
		// it is queued on the application handler and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			BaseApplication.getHandler().post(runnable);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as offline.
		return info != null && info.isConnected();
	}

	/** 由当前在前台的Activity打开 */
	public static void startActivity(Intent intent) {
		BaseActivity activity = BaseActivity.activity;
		if (activity != null) {
			activity.startActivity(intent);
		} else {
			// Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}

	/** 结果回到当前在前台的Activity的onActivityResult */
	public static void startActivityForResult(Intent intent, int requestCode) {
		// Requires BaseActivity.activity to be set, because unlike startActivity there is no
		// fallback here.
		BaseActivity.activity.startActivityForResult(intent, requestCode);
	}

	public static int dip2px(int dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 3 dip at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dip * density + 0.5f);
	}

	/** 屏幕宽高(px): [0]宽, [1]高 */
	public static int[] getWindowManager(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static Dialog creatLoadingDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.uiutils_loading_dialog);
		// Not cancelable, so the back key cannot close it; gb_loadingDialog or dismiss must.
		dialog.setCancelable(false);
		return dialog;
	}

	/** 打开加载框 */
	public static void kq_loadingDialog(Activity activity) {
		// Closing any earlier dialog first keeps the static field from losing track of one that is
		// still showing.
		gb_loadingDialog();
		loadingDialog = creatLoadingDialog(activity);
		loadingDialog.show();
	}

	/** 关闭加载框 */
	public static void gb_loadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	/** 确认框: 标题tv_title, 按钮bt_negative、bt_positive由调用者设置 */
	public static Dialog createAlertDialog(Activity activity) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.uiutils_alert_dialog);
		return dialog;
	}

	/** 联系物业: 确认后打开联系电话列表 */
	public static void showLianxi_Dialog(final Activity activity) {
		final Dialog dialog = createAlertDialog(activity);
		TextView title = (TextView) dialog.findViewById(R.id.tv_title);
		title.setText(R.string.uiutils_lianxi);
		dialog.findViewById(R.id.bt_negative).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.bt_positive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.startActivity(new Intent(activity, TelActivity.class));
			}
		});
		dialog.show();
	}

	/**
	 * 选择图片的方式: 相册(PhotoSelectorActivity, 请求码1001, 最多max张, 从已选的selected开始)或拍照(存到Util.cameraFile, 请求码10002)
	 */
	public static void showChooseIMG_WAYDialog(ArrayList<PhotoModel> selected, final int max, final Activity activity) {
		String[] items = { "拍照", "从相册选择" };
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
					dir.mkdirs();
					// Each capture gets a new name from the current time in milliseconds, in
					// DCIM/Camera, which is created if absent.
					Util.cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Util.cameraFile));
					activity.startActivityForResult(intent, 10002);
				} else {
					Intent intent = new Intent(activity, PhotoSelectorActivity.class);
					intent.putExtra(PhotoSelectorActivity.KEY_MAX, max);
					// The ArrayList travels as a Serializable extra, which requires PhotoModel to
					// be serializable.
					intent.putExtra("selected", selected);
					activity.startActivityForResult(intent, 1001);
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	/** "file://..." 转成文件路径 */
	public static String geturi(String uri, Context context) {
		return Uri.parse(uri).getPath();
	}

	/** 文件不存在或已删除时返回true */
	public static Boolean deleteFile(File file) {
		return !file.exists() || file.delete();
	}

	/** 删除文件或整个目录 */
	public static boolean delete(File file) {
		// listFiles is null for a plain file or an unreadable folder, which ends the recursion;
		// children go first because only an empty folder can be deleted.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		// Also true when the file was already gone; a child that could not be removed keeps its
		// folder in place, which gives false.
		return !file.exists() || file.delete();
	}

	/** 按BaseProtocol的缓存格式保存: 第一行过期时间, 第二行起是json */
	public static void saveLocal(String json, String name) {
		BufferedWriter bw = null;
		try {
			File file = new File(FileUtils.getCacheDir(), name);
			bw = new BufferedWriter(new FileWriter(file));
			long time;
			// The name's prefix picks the lifetime: 60 s for getPushMessage and getNotice_all, 2 s
			// for selectCardNew, and 100 s otherwise.
			if (name.startsWith("getPushMessage") || name.startsWith("getNotice_all"))
				time = 60 * 1000;
			else if (name.startsWith("selectCardNew"))
				time = 2 * 1000;
			else
				time = 100 * 1000;
			// Stores the absolute expiry: saved at 1000000 ms with the 100 s default, the first
			// line is 1100000.
			bw.write(System.currentTimeMillis() + time + "");
			bw.newLine();
			bw.write(json);
			bw.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(bw);
		}
	}

	/** 读缓存, 过期或没有时返回null */
	private static String loadLocal(String name) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(new File(FileUtils.getCacheDir(), name)));
			long time = Long.parseLong(br.readLine());
			// Once the current time passes the stored time, the json counts as missing; the stale
			// file stays until the next save overwrites it.
			if (System.currentTimeMillis() > time)
				return null;
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} catch (Exception e) {
			// A missing file, an unreadable first line or any read error all count as a miss.
			return null;
		} finally {
			IOUtils.closeQuietly(br);
		}
	}

	/**
	 * 显示用户头像: 用户信息(User/getUserInfo)按key缓存, 头像地址是touxiang+userAvatar, 没有头像时显示默认头像
	 */
	public static void showTouXiang(final String key, final BitmapUtils bitmapUtils, HttpUtils httpUtils, String userId,
			final ImageView imageView) {
		// Showing the default first means a recycled ImageView never keeps an earlier avatar while
		// this one loads.
		bitmapUtils.display(imageView, DEFAULT_AVATAR);
		// The text "null" counts as no id, which leaves the default.
		if (userId == null || userId.equals("null") || userId.equals("")) {
			return;
		}
		// The cache file is named by key, not by userId, so each caller must use a key that
		// differs per user.
		String json = loadLocal(key);
		if (json != null) {
			showAvatar(json, bitmapUtils, imageView);
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		httpUtils.send(HttpRequest.HttpMethod.POST, getContext().getString(R.string.url) + "User/getUserInfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Only a reply that parsed is cached, so an error body is never served
						// from the cache.
						if (showAvatar(responseInfo.result, bitmapUtils, imageView)) {
							saveLocal(responseInfo.result, key);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	private static boolean showAvatar(String json, BitmapUtils bitmapUtils, ImageView imageView) {
		try {
			// Expects {"userInfo":[{"userAvatar":...}]}; a missing key, an empty array or text
			// that is not json throws and gives false.
			JSONObject user = new JSONObject(json).getJSONArray("userInfo").getJSONObject(0);
			String avatar = user.getString("userAvatar");
			// An avatar of "null" or an empty one still counts as success, which keeps the default
			// image.
			if (!avatar.equals("null") && !avatar.equals("")) {
				bitmapUtils.display(imageView, getContext().getString(R.string.touxiang) + avatar);
			}
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/** 与userId私聊 */
	public static void RYliaotian(String userId, Activity activity) {
		RongIM.getInstance().startPrivateChat(activity, userId, userId);
	}

	/** 积分变动: 地址由调用者拼好(integral/changeIntegral/类型/用户id) */
	public static void jifen(String url, HttpUtils httpUtils, Context context) {
		post(url, httpUtils);
	}

	/** 回复通知: 地址由调用者拼好(pushNotice/?type=...) */
	public static void Tz(String url, HttpUtils httpUtils, Context context) {
		post(url, httpUtils);
	}

	/** POST到url, 不读回复 */
	private static void post(String url, HttpUtils httpUtils) {
		// Result and error are both ignored, so callers of jifen and Tz get no sign of success.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/** 清空列表并刷新 */
	public static void cleanlist(List<?> list, BaseAdapter adapter, ListView listView) {
		// Clears the list in place, so the adapter must be backed by this same list to show it
		// empty.
		list.clear();
		adapter.notifyDataSetChanged();
	}

	/** 报修状态 */
	public static String repairStateParse(int state) {
		// 0 to 3 have their own labels; any other value, 4 or -1 alike, gives "已完成".
		switch (state) {
		case 0:
			return "待受理";
		case 1:
			return "已受理";
		case 2:
			return "待反馈";
		case 3:
			return "已驳回";
		default:
			return "已完成";
		}
	}

	/** 投诉状态 */
	public static String feedbackStateParse(int state) {
		// Same pattern with labels for 0 to 5; 6, 9 or a negative number gives "已完成".
		switch (state) {
		case 0:
			return "待受理";
		case 1:
			return "已受理";
		case 2:
			return "已整改";
		case 3:
			return "已驳回";
		case 4:
			return "业主拒绝";
		case 5:
			return "业主接受";
		default:
			return "已完成";
		}
	}
}
