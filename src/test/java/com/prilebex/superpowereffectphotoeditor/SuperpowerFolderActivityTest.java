/*
 * Drives the launcher through both dialog choices in one test: it checks the permission request
 * and the camera intent, and checks that a picked photo's Uri reaches the edit screen unchanged.
 */
package com.prilebex.superpowereffectphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuperpowerFolderActivityTest {

    @Test
    public void launcherAsksPermissionsAndOpensCameraOrPickedPhoto() throws Exception {
        SuperpowerFolderActivity launcher = SuperpowerTestSupport.startLauncher();
        // Robolectric grants no permission by default, so the launcher asks for both in one
        // request, camera first.
        assertEquals(2, shadowOf(launcher).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(Manifest.permission.CAMERA, shadowOf(launcher).getLastRequestedPermission().requestedPermissions[0]);

        Intent camera = SuperpowerTestSupport.choose(launcher, R.id.camera);
        assertEquals(SuperpowerMainCamera.class.getName(), camera.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from the expected 0.
        assertEquals(0, camera.getIntExtra("cameraid", -1));

        Intent pick = SuperpowerTestSupport.choose(launcher, R.id.gallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Delivers a successful pick with this Uri to onActivityResult under the pick's request
        // code.
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent edit = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SuperpowerEditGalleryImage.class.getName(), edit.getComponent().getClassName());
        // The Uri arrives in its exact string form.
        assertEquals(photo.toString(), edit.getStringExtra("path"));
    }
}
