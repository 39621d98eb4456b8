/*
 * Launch screen that decides whether the user may reach login. It first asks for the phone-state
 * permission, then sends the "MG" configuration request, and onSuccess stores the returned URLs,
 * versions and session timeout in AppPreferences. If the service is marked unavailable, a dialog
 * closes the screen; if a notice is flagged, it is shown before anything else. Otherwise, or after
 * the notice, checkVersion compares the installed version with the stored latest and minimum
 * versions and leads to LoginActivity, an app store page or the screen closing. checkVersion
 * depends on onSuccess having written APP_VERSION and APP_MIN_VERSION first.
 */
package com.brilalin.banknote;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import app.transaction.ApiCallback;
import app.transaction.TransactionApi;
import app.bank.dto.AppConfigResponse;
import app.config.AppConstants;
import app.ui.dialog.CommonDialogs;
import app.device.DeviceUtils;
import app.device.PermissionHelper;
import app.log.LogUtil;
import app.preference.AppPreferences;

import com.brilalin.banknote.ui.BaseActivity;
import com.brilalin.banknote.ui.LoginActivity;

public class IntroActivity extends BaseActivity implements ApiCallback {

	/**
	 * Built per request with this activity as both context and callback, so replies arrive in
	 * onSuccess or onError.
	 */
	public TransactionApi apiClient;
	
	public final String className = IntroActivity.class.getSimpleName();
	
	/**
	 * データリクエスト。
	 */
	public final void requestIntroData() {
		try {
			apiClient = new TransactionApi(this, this);
			apiClient.request("MG", AppConstants.SERVICE_URL, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void startLoginActivity() {
		// CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity instead of stacking a new
		// one, and finish removes the intro screen from the back stack.
		Intent i = new Intent(getApplicationContext(), LoginActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		finish();
	}
	
	@Override
	public void onSuccess(Context context, String trName, Object data) {
		// Only the "MG" reply sent by requestIntroData is handled; any other transaction name is
		// ignored.
		if(trName.equals("MG")) {
			try {
                AppConfigResponse config = new AppConfigResponse(data);
                boolean isAvailableService = config.isAvailableService();
                String actMessage = config.getAct();
                // An empty notice text falls back to the available_act string, so the dialogs
                // below have a message to show.
                if (actMessage.equals("")) {
                    actMessage = getString(R.string.available_act);
                }
                // When the service is unavailable, processing stops here: the finish dialog is
                // shown and nothing is stored or version-checked.
                if (isAvailableService == false) {
                    CommonDialogs.showFinishDialog(this, actMessage);
                    return;
                } else {
                    // These keys must be written before checkVersion runs, because it reads
                    // APP_VERSION and APP_MIN_VERSION back from AppPreferences rather than from
                    // config.
                    AppPreferences.getInstance().put("APPSTORE_URL", config.getAppstoreUrl());
                    AppPreferences.getInstance().put("APP_MIN_VERSION", config.getMinimumVer());
                    AppPreferences.getInstance().put("APP_VERSION", config.getProgramVer());
                    AppPreferences.getInstance().put("PORTAL_URL", config.getPortalUrl());
                    AppPreferences.getInstance().put("SITE_URL", config.getSiteUrl());
                    AppPreferences.getInstance().put("SESSION_TIME_OUT", config.getSessionTime());
                    AppPreferences.getInstance().put("FORGET_PW", config.getForgetPwUrl());
                    AppPreferences.getInstance().put("FORGET_ID", config.getForgetIdUrl());

                    LogUtil.logDebug(className, "SITE_URL :::   "+AppPreferences.getInstance().getString("SITE_URL"));

                    /* バージョンチェック */
                    boolean isUpdateClose = config.isUpdateClose();
                    String updateAct = config.getUpdateAct();
                    final String appstoreUrl = config.getAppstoreUrl();

                    /* 点検の場合 */
                    if(config.isActYn()) {
                        final boolean closeApp = config.isActClose();

                        CommonDialogs.showMessageDialog(this, actMessage, getString(R.string.comm_dialog_btn_confirm), new CommonDialogs.ButtonCallback() {
                            @Override
                            public void onButtonClick(CommonDialogs.ButtonType buttonType) {
                                if(closeApp) {
                                    finish();
                                } else {
                                    retryVersionCheck(IntroActivity.this, isUpdateClose, updateAct, appstoreUrl);
                                }
                            }
                        }, false);
                    } else {
                        checkVersion(isUpdateClose, updateAct, appstoreUrl);
                    }
                }
			} catch (Exception e) {
				// Any failure while reading the response goes to onError with the generic network
				// message, which shows a dialog that finishes the screen.
				e.printStackTrace();
				onError(this, trName, getString(R.string.err_network_default_msg));
			}
		}
	}

	/**
	 * These static helpers let the anonymous dialog callbacks call instance methods through an
	 * explicit IntroActivity reference.
	 */
	public static void retryVersionCheck(IntroActivity ctx, boolean isUpdateClose, String updateAct, String storeUrl) {
		ctx.checkVersion(isUpdateClose, updateAct, storeUrl);
    }

    public static void proceedToLogin(IntroActivity ctx) {
	    ctx.startLoginActivity();
    }
	
	@Override
	public void onError(Context context, String trName, Object errorData) {
		// A non-null error is shown in a dialog that finishes the screen; a null error closes the
		// screen without any message.
		if(errorData != null) {
			final String errMsg = errorData.toString();
			CommonDialogs.showFinishDialog(this, errMsg);
		} else {
			finish();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		// The configuration request is not sent here. It starts only once the permission step is
		// settled, either directly in requestPhonePermission or later in
		// onRequestPermissionsResult.
		requestPhonePermission();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// This code matches the one passed in requestPhonePermission; an empty or denied
			// result closes the intro screen.
			case 36867:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					requestIntroData();
				} else {
					finish();
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	public final void requestPhonePermission() {
		PermissionHelper.RationaleBuilder builder = new PermissionHelper.RationaleBuilder(this);
		builder.setMessage(String.format(getString(R.string.permission_request_msg), "전화 기능 (디바이스 상태 일기)",
				getString(R.string.app_name)));
		
		// The callback passed here finishes the activity. The returned value tells whether the
		// permission is already settled, in which case the request goes ahead without waiting for
		// the system result.
		int result = builder.show().requestPermission(
				Manifest.permission.READ_PHONE_STATE,
				36867,
				new PermissionHelper.PermissionCallback() {

					@Override
					public void onPermissionResult(Activity activity) {
						finish();
					}
				});
		
		// -1 and -2: permission already granted or not required
		if(result == -1 ||
				result == -2) {
			requestIntroData();
		}
	}
	
	/**
	 * 버전을 체크한다.
	 */
	public final void checkVersion(boolean isUpdateClose, final String updateAct, final String storeUrl) {
		try {

			String verName = DeviceUtils.getAppVersion(this, getPackageName());
			
			// Versions are compared segment by segment (see versionNumber), so "1.10.0" is above "1.9.9".
			long nCurVersion = versionNumber(verName);
			long nVersion = versionNumber(AppPreferences.getInstance().getString("APP_VERSION"));
			long nMinimumVersion = versionNumber(AppPreferences.getInstance().getString("APP_MIN_VERSION"));

			// Example: installed 1.9.9 (1009009000), latest 1.10.0 (1010000000) and minimum 1.0.0
			// gives an optional update; a minimum of 1.10.0 would force it. An equal or newer
			// install goes straight to login.
			if(nCurVersion < nVersion) {

				boolean bForceUpdate = nMinimumVersion > nCurVersion;

				// The forced dialog has a single confirm button that opens the store and finishes,
				// so there is no path from it to login.
				if(bForceUpdate) {

					CommonDialogs.showTwoLineDialog(this, getString(R.string.popup_update_title), updateAct, getString(R.string.comm_dialog_btn_confirm), new CommonDialogs.ButtonCallback() {
						@Override
						public void onButtonClick(CommonDialogs.ButtonType buttonType) {
							// An empty store URL falls back to the Play Store market link for this
							// package.
							String url = storeUrl;
							if(url.equals("")) {
								url = "market://details?id=" + getPackageName();
							}
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
							finish();
						}
					},false);
				} else {

					CommonDialogs.showTwoLineChoiceDialog(this, getString(R.string.popup_update_title), updateAct, getString(R.string.comm_dialog_btn_cancel), getString(R.string.comm_dialog_btn_confirm), new CommonDialogs.ButtonCallback() {
						@Override
						public void onButtonClick(CommonDialogs.ButtonType buttonType) {
							// The left (cancel) button skips the update and continues to login;
							// the right (confirm) button opens the store and closes the screen.
							if(buttonType == CommonDialogs.ButtonType.LEFT_BTN) {
								proceedToLogin(IntroActivity.this);
							} else if(buttonType == CommonDialogs.ButtonType.RIGHT_BTN) {
								String url = storeUrl;
								if(url.equals("")) {
									url = "market://details?id=" + getPackageName();
								}
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
								finish();
							}
						}
					},false);

				}
			} else {
				startLoginActivity();
			}
		} catch (Exception e) {
			// A bad version string makes parseInt throw; the error dialog finishes the screen.
			e.printStackTrace();
			onError(this, "MG", getString(R.string.err_network_default_msg));
		}
	}

	/**
	 * 버전 문자열("1.10.0", 점이나 쉼표로 구분)을 비교용 숫자로 바꾼다: 네 구간까지, 구간마다 세 자리.
	 */
	public static long versionNumber(String version) {
		// Dots and commas both separate segments, and each segment is trimmed before it is parsed.
		String[] parts = version.trim().split("[.,]");
		long number = 0;
		// Exactly four segments are packed in base 1000, and missing ones count as 0, so "1.10.0"
		// becomes ((1*1000+10)*1000+0)*1000+0 = 1010000000. An empty or non-numeric segment makes
		// parseInt throw NumberFormatException.
		for (int i = 0; i < 4; i++) {
			number = number * 1000 + (i < parts.length ? Integer.parseInt(parts[i].trim()) : 0);
		}
		return number;
	}
}
