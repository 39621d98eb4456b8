/*
 * Shared base for the app's screens. It handles the title-bar back and menu clicks, loads the
 * logged-in user's info from AppPreferences on first use, and offers the not-logged-in and exit
 * dialogs. Exiting works in two ways: from MainActivity or LoginActivity, it clears the session
 * keys and kills the process. From any other screen, it forwards to MainActivity with
 * IS_FINISH_APP so the exit continues there.
 */
package com.brilalin.banknote.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.bank.dto.UserInfoResponse;
import app.ui.dialog.CommonDialogs;
import app.device.DeviceUtils;
import app.preference.AppPreferences;

import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.more.MoreActivity;

public class BaseActivity extends Activity implements View.OnClickListener {
	
	public UserInfoResponse loginInfo;

	@Override
	public void onClick(View v) {
		// Subclasses that register their title-bar views with this listener get the menu icon
		// opening MoreActivity and the back icon calling onBackPressed; any other id is ignored.
		switch (v.getId()) {
			case R.id.iv_title_right_menu:
				Intent intent = new Intent(this, MoreActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_title_back:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	public void exitToMain() {

		Class<?> clazz = getClass();
		// The exact runtime class is compared, so a subclass of MainActivity or LoginActivity
		// takes the forwarding branch.
		if(clazz == MainActivity.class || clazz == LoginActivity.class) {
			AppPreferences.getInstance().remove("LOGIN_RES_INFO_DATA");
			AppPreferences.getInstance().remove("USER_ID");
			AppPreferences.getInstance().remove("MAIN02_R001_RES");
			finish();
            DeviceUtils.killAppProcess(this);
		} else {
			Intent intent = new Intent(BaseActivity.this, MainActivity.class);
			intent.putExtra("IS_FINISH_APP", true);
			// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and closes the
			// screens above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}
	
	public UserInfoResponse getLoginInfo() {
		// 사용자 정보
		if(loginInfo != null) {
			return loginInfo;
		}
		
		final Object loginInfoData = AppPreferences.getInstance().getObject("LOGIN_RES_INFO_DATA");
		try {
			this.loginInfo = new UserInfoResponse(loginInfoData);
			return loginInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void showNotLoggedInDialog() {
		CommonDialogs.showMessageDialog(this, getString(R.string.main_not_login_info), getString(R.string.comm_dialog_btn_confirm), new CommonDialogs.ButtonCallback() {
            @Override
            public void onButtonClick(CommonDialogs.ButtonType buttonType) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
            }
        }, false);
	}

	public void showExitDialog() {

		CommonDialogs.showTwoLineChoiceDialog(this, null, getString(R.string.app_finish), getString(R.string.comm_dialog_btn_cancel), getString(R.string.comm_dialog_btn_confirm), new CommonDialogs.ButtonCallback() {
			@Override
			public void onButtonClick(CommonDialogs.ButtonType buttonType) {

				// Only the right (confirm) button triggers exitToMain; any other button does
				// nothing here.
				if(buttonType == CommonDialogs.ButtonType.RIGHT_BTN) {
					exitToMain();
				}

			}
		},true);
	}
}
