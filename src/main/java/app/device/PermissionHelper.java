/*
 * Requests one runtime permission from an activity, first showing a rationale dialog through
 * DialogUtils when the system reports that one should be shown. RationaleBuilder creates a helper
 * and attaches itself with show(), supplying the dialog message. The rationale must be set this
 * way, or through setRationale, before requestPermission reaches the rationale branch, which calls
 * getMessage on it directly. The grant result itself reaches the activity's
 * onRequestPermissionsResult, not PermissionCallback.
 */
package app.device;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import app.dialog.DialogUtils;
import app.dialog.DialogUtils.ButtonType;
import app.dialog.DialogUtils.DialogCallback;

import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public Activity activity;
    public RationaleBuilder rationaleBuilder;

    /**
     * Maps six permissions to a Build.VERSION_CODES level. The initial capacity matches the six
     * entries put in the static block.
     */
    public static final SimpleArrayMap<String, Integer> permissionCodes = new SimpleArrayMap<>(6);

    static {
        permissionCodes.put(android.Manifest.permission.ADD_VOICEMAIL, Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        permissionCodes.put(android.Manifest.permission.BODY_SENSORS, Build.VERSION_CODES.KITKAT_WATCH);
        permissionCodes.put(android.Manifest.permission.USE_SIP, Build.VERSION_CODES.GINGERBREAD);

        permissionCodes.put(android.Manifest.permission.WRITE_CALL_LOG, Build.VERSION_CODES.JELLY_BEAN);
        permissionCodes.put(android.Manifest.permission.READ_CALL_LOG, Build.VERSION_CODES.JELLY_BEAN);
        permissionCodes.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, Build.VERSION_CODES.JELLY_BEAN);
    }

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 권한 체크 후 권한을 신청한다.
     *
     * @param permission    신청할 권한
     * @param requestCode   해당권한에 대한  코드
     * @param callback      콜백 리스너
     */
    public int requestPermission(final String permission, final int requestCode, final PermissionCallback callback) {
        // Returns -2 below API 23, where runtime permissions do not exist. Returns -1 when the
        // permission is not denied, so nothing is asked, and 0 once a dialog or a system request
        // has been started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(activity, permission);
            if (result != PackageManager.PERMISSION_DENIED) {
                // 거부 상태가 아니면 요청 없이 -1
                result = -1;
            } else {

                /**
                 * 처음 권한 요청이라면 아무 창도 띄워지지 않고 false 가 리턴
                 * 예를 들어 최초 실행시 전화 권한 요청에 사용자가 거절했을시... 그 의도(권한이 필요한 이유) 및 정보를 설명해줄 때 사용
                 */
                if (activity.shouldShowRequestPermissionRationale(permission)) { // nouse -> 거부한경우

                    // The default choice dialog puts cancel on the left and OK on the right. OK
                    // asks the system for the permission with the same requestCode, while cancel
                    // only reports back through callback.
                    DialogUtils.showDefaultChoiceDialog(activity, rationaleBuilder.getMessage(), new DialogCallback() {
                        @Override
                        public void onButtonClick(int code, ButtonType buttonType) {
                            if (buttonType == ButtonType.RIGHT_BTN) {
                                // Activity.requestPermissions exists only from API 23.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    activity.requestPermissions(new String[]{permission}, requestCode);
                            } else if (buttonType == ButtonType.LEFT_BTN) {
                                callback.onPermissionResult(activity);
                            }
                        }
                    });

                    result = 0;
                } else { // nouse -> 요청한적이 없는경우
                    // When no rationale is due, as on a first request, the system prompt is shown
                    // directly.
                    activity.requestPermissions(new String[]{permission}, requestCode);
                    result = 0;
                }

            }
            return result;
        } else {
            return -2;
        }
    }

    public final void setRationale(RationaleBuilder rationaleBuilder) {
        this.rationaleBuilder = rationaleBuilder;
    }

    public interface PermissionCallback {
        void onPermissionResult(Activity activity);
    }


    public static class RationaleBuilder {
        public String message = "기능의 사용을 위해 권한이 필요합니다.";
        public PermissionHelper helper;

        public RationaleBuilder(Activity activity) {
            this.helper = new PermissionHelper(activity);
        }

        /**
         * Attaches this builder to its helper and returns the helper, ready for requestPermission.
         */
        public PermissionHelper show() {
            this.helper.setRationale(this);
            return this.helper;
        }

        public String getMessage() {
            return message;
        }

        public RationaleBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

    }

}
