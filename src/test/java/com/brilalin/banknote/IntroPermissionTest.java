/*
 * Checks that the intro, built without the phone permission, requests READ_PHONE_STATE with
 * request code 36867 and stays open, then finishes itself once that request is denied.
 */
package com.brilalin.banknote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class IntroPermissionTest extends AppTestBase {

    @Test
    public void withoutPhonePermissionAsksAndDenialCloses() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(intro).getLastRequestedPermission();
        assertEquals(36867, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertFalse(intro.isFinishing());

        // The denial is delivered with the same request code the intro sent, the way the system
        // answers its own prompt.
        intro.onRequestPermissionsResult(36867, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(intro.isFinishing());
    }
}
