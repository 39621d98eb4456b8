/*
 * Shows a web page in a popup screen: onCreate hands the URL from the WEB_URL extra to the
 * BizWebview, which reports back through the WebListener callbacks. onPageResult fills the title
 * bar from each loaded page, and onError shows an alert that closes the screen. A permission
 * result for request code 36867 either reloads the page or closes the screen.
 */
package com.brilalin.banknote.ui;

import android.os.Bundle;

import androidx.core.content.PermissionChecker;

import app.dialog.DialogUtils;

import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.comm.BizWebview;
import com.brilalin.banknote.ui.comm.CommTitleBar;

/**
 * 팝업 웹뷰
 */
public class PopupWebviewActivity extends BaseActivity implements BizWebview.WebListener {
    public CommTitleBar titleBar;
    public BizWebview webView;

    /**
     * Reads WEB_URL from the launching intent; a missing or empty value ends the screen through an
     * alert instead of loading a blank page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popupwebview);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnClickListener(this);

        webView = findViewById(R.id.webView);
        // The listener must be registered before loadPage below, so that results and errors from
        // the first load reach this activity.
        webView.setOnWebviewListener(this);

        // WEB URL 설정 (사전에 입력된값)
        String weburl = getIntent().getStringExtra("WEB_URL");
        if(weburl == null || weburl.equals(""))
        {
            onError("해당 URL이 없습니다.");
        }
        else
        {
            webView.loadPage(weburl);
        }
    }

	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 웹뷰 권한 요청 결과
            case 36867:
                // An empty grantResults array is treated like a denial and closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
                    webView.reload();
                } else {
                    finish();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onPageResult(String title, String type) {
        if(type!=null) {
            // A non-null type lets the title bar pick its layout along with the title; with no
            // type, only the title text changes.
            titleBar.applyType(type, title);
        } else {
            titleBar.setTitle(title);
        }
    }

    @Override
    public void onError(String errormsg) {
        // Used both for web view errors and for the missing URL in onCreate, so either case ends
        // this screen after the alert.
        DialogUtils.showAlertAndFinish(this, errormsg);
    }

    @Override
    public void onAction(Object extra) {

    }
}
