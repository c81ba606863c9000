/*
 * Starts the app: on create it asks for the camera and storage permissions when either is missing,
 * then shows a chooser dialog. The camera button starts SuperpowerMainCamera with "cameraid" 0.
 * The gallery button opens the system picker. A picked image's Uri comes back through
 * onActivityResult and goes on, as a string, to SuperpowerEditGalleryImage.
 */
package com.prilebex.superpowereffectphotoeditor;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Launcher. It asks for the camera and storage permissions and shows a dialog that opens the
 * camera screen or picks a photo from the gallery for the edit screen.
 */
public class SuperpowerFolderActivity extends AppCompatActivity {
    /**
     * Request code for the gallery pick; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int PICK_IMAGE = 1;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // One missing permission is enough to ask for both in a single request; the break stops
        // the loop from sending a second request for the other one.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 0);
                break;
            }
        }

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.superpower_dialog_choose);
        dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuperpowerFolderActivity.this, SuperpowerMainCamera.class);
                intent.putExtra("cameraid", 0);
                startActivity(intent);
            }
        });
        dialog.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, PICK_IMAGE);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back with RESULT_CANCELED, often with null data, and a result
        // without a Uri gives the editor nothing to open, so all of these cases start nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, SuperpowerEditGalleryImage.class);
            intent.putExtra("path", data.getData().toString());
            startActivity(intent);
        }
    }
}
