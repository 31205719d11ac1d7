/*
 * Shows the about screen, with the installed version name and rows that open web pages, and runs
 * an in-app update from check to install. A tap on the version row asks the server for the Android
 * release. A higher version code opens a notice dialog, which shows a single update button when
 * the server marks the update as forced. Confirming posts a message to mHandler, which asks for
 * storage permission, downloads the APK with a progress popup and writes it to the public
 * Downloads directory. A successful download goes through the install-permission check, which may
 * detour through a runtime request and the unknown-sources settings screen before it starts the
 * installer. The fields apkUrl, apkPath and is_forced_update carry state between these
 * asynchronous steps.
 */
package com.dordeno.yulin.t4.android.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDownLoadProgress;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.DownloadProgressCallback;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *	关于
 */
public class ActivitySettiingAboutUs extends ThinksnsAbscractActivity implements View.OnClickListener{

    private static final int DOWNLOAD_DIALOG = 3;//弹出进度条
    /**
     * The name is fixed once per activity instance, so the file written in onResponse and the path
     * rebuilt in setDownLoadCompleteResult always match.
     */
    private final String DOWNLOAD_APK_NAME = "Fishmate" + UnitSociax.getTimeStamp() +".apk";//APK下载的名字
	private RelativeLayout newVersion,rl_abstract,rl_jingyingzhegnzhao;
	private TextView tv_fuwu_xieyi,tv_yinsi_zhengce,tv_beian_num;
	private TextView version_code;
	private String apkUrl;//APK下载的地址
    private String apkPath;//APK下载的路径 apkPath
    /**
     * Changed only when the server response contains the key, so a response without it keeps the
     * value from an earlier check in this instance.
     */
    private int is_forced_update = 0;//判断是否强制更新， 0：否 1：是


	@Override
	protected int getLayoutId() {
		return R.layout.activity_settiing_about_us;
	}

	@Override
	protected int getTitleRes() {
		return com.dordeno.tschat.R.id.title_bar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true,0.2f).init();	//沉浸式
		initView();
	}
	
	@Override
	public String getTitleCenter() {
		return getResources().getString(R.string.setting_about_us);
	}

	private void initView() {
		version_code = (TextView)findViewById(R.id.tv_setting_about_us_version_code);
		tv_fuwu_xieyi = (TextView)findViewById(R.id.tv_fuwu_xieyi);
		tv_yinsi_zhengce = (TextView)findViewById(R.id.tv_yinsi_zhengce);
		tv_beian_num = (TextView)findViewById(R.id.tv_beian_num);
		// getVersionName returns the version_unknown string if the package lookup fails, so the
		// label is always set.
		version_code.setText("星海"+" V"+getVersionName(this));
		newVersion=(RelativeLayout)findViewById(R.id.ll_manage_count);
		rl_abstract=findViewById(R.id.rl_abstract);
		rl_jingyingzhegnzhao=findViewById(R.id.rl_jingyingzhegnzhao);
		newVersion.setOnClickListener(this);
		tv_fuwu_xieyi.setOnClickListener(this);
		tv_yinsi_zhengce.setOnClickListener(this);
		tv_beian_num.setOnClickListener(this);
		rl_abstract.setOnClickListener(this);
		rl_jingyingzhegnzhao.setOnClickListener(this);
	}

    /**
     * 检查版本更新
     */
    public void checkNewVersion(){
        // The base class's smallDialog is hidden in both the success and the failure callback.
        showDialog(smallDialog);
        ApiHttpClient.get(new String[] {"Oauth","upgrade"},
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        hideDialog(smallDialog);
                        // Only a 200 status is parsed; any other status that reaches onSuccess
                        // just hides the spinner.
                        if (200 == statusCode) {
                            try {
                                // If "android" is absent, data is null and the next line throws;
                                // the broad catch below also swallows missing keys, so the user
                                // sees only the spinner close.
                                JSONObject data = response.optJSONObject("android");
                                apkUrl = data.getString("url");
                                String versionCode = data.getString("version") ;
                                String versionName = data.getString("version_name"); //新的版本号
                                String uploadVersionInfo = data.getString("content");
                                //服务器返回是否是强制更新
                                if(data.has("is_forced_update")){
                                    is_forced_update =data.getInt("is_forced_update");
                                }
                                // The installed versionCode is compared, not the version name;
                                // e.g. server "105" against installed 104 opens the dialog, while
                                // 104 or lower shows the up-to-date toast.
                                int parseInt = UnitSociax.stringParseInt(versionCode);
                                int code = getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
                                if (parseInt > code) {
                                    showNoticeDialog(versionName,uploadVersionInfo,is_forced_update);
                                } else {
                                    Toast.makeText(ActivitySettiingAboutUs.this,R.string.top_version_notice, Toast.LENGTH_LONG).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        hideDialog(smallDialog);
                    }
                });
    }

	//华为方式下载收集的代码
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case DOWNLOAD_DIALOG://显示下载框
					// An empty URL drops the message, and no download starts.
					if(!NullUtil.isStringEmpty(apkUrl)){
						RxPermissions rxPermissions = new RxPermissions(ActivitySettiingAboutUs.this);
						rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
							@Override
							public void accept(Boolean aBoolean) throws Exception {
								// If permission is denied nothing else happens here, and the
								// update dialog is already gone.
								if(aBoolean){
									showHuaweiDownlodDialog(apkUrl);
								}
							}
						});
					}
					break;
			}
		}
	} ;

	/**
	 * 华为方式弹出下载框
	 */
	private PopupWindowDownLoadProgress downloadDialog;
	private void showHuaweiDownlodDialog(final String urlDownload) {
		// Each call makes a new popup and overwrites the field, so setDownLoadCompleteResult hides
		// the latest one.
		downloadDialog = new PopupWindowDownLoadProgress(this);
		downloadDialog.show();
		OKhttpUtils.getInstance().startDownLoad(urlDownload, new DownloadProgressCallback() {
			@Override
			public void onLoading(long total, long current) {
				// 计算百分比并更新组件
				float contentLength = total;
				float readLength = current;
				// The division is done in float before scaling, e.g. total 2,000,000 and current
				// 500,000 give 0.25 × 100 = 25.
				int result = (int)(readLength / contentLength * 100);
				LogUtil.print("[onLoading]"+result);
				downloadDialog.setProgress(result);
			}

			@Override
			public void onFailure(Call call, IOException e) {
				// Network failures go to the same completion handler as write failures, with
				// isSuccess false.
				setDownLoadCompleteResult(e.toString(),false);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					InputStream is = response.body().byteStream();//获取输入流
					File fileDir = new File(Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS);
					if(!fileDir.exists()){
						fileDir.mkdir();
					}
					// Any existing file with this name is deleted so the write starts from an
					// empty file.
					File file = new File(Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS+"/"+DOWNLOAD_APK_NAME);//DOWNLOAD_APK_NAME
					if (file.exists()){
						file.delete();
					}
					FileOutputStream fos = new FileOutputStream(file);
					BufferedInputStream bis = new BufferedInputStream(is);
					try {
						byte[] buffer = new byte[1024];
						int len;
						// Copies in 1024-byte chunks until read returns -1 at the end of the
						// stream.
						while ((len = bis.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
							fos.flush();
						}
					} catch (IOException e) {
						// On a read or write error the partial file is removed and the exception
						// is rethrown to the outer catch, which reports the failure; the finally
						// block below still closes all streams.
						fos.close();
						file.delete();
						throw e;
					} finally {
						fos.close();
						bis.close();
						is.close();
					}
					//弹出安装安装包提示框,并关闭等待dialog
                    setDownLoadCompleteResult("下载成功",true);
				} catch (IOException e) {
					e.printStackTrace();
					setDownLoadCompleteResult(e.toString(),false);
				} finally {
					// The response is closed on success and on every IOException path.
					response.close();
				}

			}
		});
	}

	private void showNoticeDialog(String versionName, String uploadVersionInfo, int is_forced_update) {
		// Builds a transparent-theme dialog around the inflated layout, padded 20dp on each side
		// and 50dp at the bottom.
		View view = LayoutInflater.from(this).inflate(R.layout.about_us_update_dialog_new, null);
		updateDialog = new Dialog(this, R.style.Theme_Transparent);
		updateDialog.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		updateDialog.getWindow().getDecorView().setPadding(UnitSociax.dip2px(this, 20), 0,
				UnitSociax.dip2px(this, 20), UnitSociax.dip2px(this, 50));


		TextView titleTV = (TextView) view.findViewById(com.dordeno.tschat.R.id.tv_title);
		TextView contextTV = (TextView) view.findViewById(R.id.tv_context);

		titleTV.setText(versionName);
		contextTV.setText(uploadVersionInfo);

		LinearLayout updateChoose = (LinearLayout) view.findViewById(R.id.update_choose);
		TextView negativeButton = (TextView) view.findViewById(R.id.tv_negative);
		TextView positivieButton = (TextView) view.findViewById(R.id.tv_positive);
		//设置黑体
		negativeButton.getPaint().setFakeBoldText(true);
		positivieButton.getPaint().setFakeBoldText(true);

		TextView updateButton = (TextView) view.findViewById(R.id.tv_positive_update);
        updateButton.getPaint().setFakeBoldText(true);
		// A forced update hides the row that holds the negative and positive buttons, leaving only
		// the single update button; otherwise that single button is hidden.
		if (is_forced_update == 1) {//强制更新
			updateChoose.setVisibility(View.GONE);
		}else {
			updateButton.setVisibility(View.GONE);
		}

		// Back and outside touches cannot close the dialog, so in forced mode the update button is
		// the only way to dismiss it.
		updateDialog.setCancelable(false);

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}
		});

		positivieButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The positive and update buttons do the same thing: dismiss the dialog, then
				// start the download through mHandler.
				updateDialog.dismiss();
				//显示下载进度对话框
				Message msg = mHandler.obtainMessage();
				msg.what = DOWNLOAD_DIALOG;
				mHandler.sendMessage(msg);
			}
		});
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                //显示下载进度对话框
                Message msg = mHandler.obtainMessage();
                msg.what = DOWNLOAD_DIALOG;
                mHandler.sendMessage(msg);
            }
        });
		updateDialog.show();
	}

	private Dialog updateDialog;

	/*********************获取版本信息**************************/
	/**
	 * 获取版本号名称
	 */
	public  String getVersionName(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return context.getString(R.string.version_unknown);
	}

	/**
	 * 下载完成以后执行的操作
	 * 下载成功 在页面上显示和弹出安装对话的操作
	 * 下载失败 提示下载失败
	 * @param msg 结果信息
	 * @param isSuccess 是否下载成功
	 */
	private void setDownLoadCompleteResult(final String msg, final boolean isSuccess){
		// runOnUiThread lets the download callbacks call this whatever thread they run on, since
		// it touches dialogs and starts activities.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isSuccess){
					hideDialog(downloadDialog);
					// Rebuilt the same way onResponse built the file, so installApk opens the file
					// that was just written.
					apkPath = Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS+"/"+DOWNLOAD_APK_NAME;
					checkInstallPermission();
				}else{
					hideDialog(downloadDialog);
					ToastUtils.showToastWithImg(ActivitySettiingAboutUs.this,"安装包下载失败",30);
					// After a failed forced update the whole check runs again, which shows the
					// notice dialog again if the server still reports a newer version.
					if (is_forced_update != 1) {
						hideDialog(downloadDialog);
					}else{
						checkNewVersion();//强制更新时重新检查版本
					}
				}
			}
		});
	}

	/**
	 * 安装应用需要先进行权限判断
	 * 8.0及以上需要判断未知来源安装权限
	 */
	private void checkInstallPermission() {
		// From API 26 the app needs the install-unknown-apps permission; below that it installs at
		// once.
		if (Build.VERSION.SDK_INT >= 26) {//8.0及以上行为
			boolean installAllowed = getPackageManager().canRequestPackageInstalls();
			if (installAllowed) {//有权限，直接安装
				installApk();
			} else {//无权限，向用户请求
				// Request code 1002 is matched in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1002);
			}
		} else {//小于8.0行为
			//直接安装
			installApk();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1002) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				installApk();
			} else {
				// If the grant is refused, the unknown-app-sources settings screen opens, and its
				// return is handled under code 1003.
				Intent intent = new Intent();
				//注意这个是8.0新API
				intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
				startActivityForResult(intent, 1003);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1003) {
			// Calls installApk on return from settings whatever the resultCode.
			installApk();
		}
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= 24) { //7.0及以上使用此方法
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri uri = FileProvider.getUriForFile(
					ActivitySettiingAboutUs.this,
					"com.dordeno.yulin.android.provider",
					new File(apkPath));
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + apkPath),
					"application/vnd.android.package-archive");
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Each web row opens WebViewActivity with a "url" and a "title" extra, and the version row
		// starts the update check.
		switch (v.getId()){
			case R.id.ll_manage_count:
				checkNewVersion();
				break;
			case R.id.tv_fuwu_xieyi:
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=30");
				intent.putExtra("title", "服务协议");
				startActivity(intent);
				break;
			case R.id.tv_yinsi_zhengce:
				Intent intent2 = new Intent(this, WebViewActivity.class);
				intent2.putExtra("url", "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=32");
				intent2.putExtra("title", "隐私政策");
				startActivity(intent2);
				break;
			case R.id.tv_beian_num:
				Intent intent3 = new Intent(this, WebViewActivity.class);
				intent3.putExtra("url", "https://beian.miit.gov.cn/");
				// The title is left empty for this page.
				intent3.putExtra("title", "");
				startActivity(intent3);
				break;
			case R.id.rl_abstract:
				Intent abstracts = new Intent(this, WebViewActivity.class);
				abstracts.putExtra("url", "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=26");
				abstracts.putExtra("title", getResources().getString(R.string.app_abstract));
				startActivity(abstracts);
				break;
			case R.id.rl_jingyingzhegnzhao:
				Intent jingyingzhengzhao = new Intent(this, WebViewActivity.class);
				jingyingzhengzhao.putExtra("url", "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=173");
				jingyingzhengzhao.putExtra("title", "经营证件");
				startActivity(jingyingzhengzhao);
				break;
		}
	}
   
}
