/*
 * Shows a saved picture full screen: it decodes the file whose path comes in the "myimg" extra and
 * puts the bitmap in the image view.
 */
package com.prilebex.superpowereffectphotoeditor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the saved picture whose path comes in the "myimg" extra.
 */
public class SuperpowerFullScreenImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superpower_activity_full_screen_image);
        ImageView fullimage = findViewById(R.id.fullimage);
        // decodeFile gives null when the file is missing or can't be decoded, and then the view
        // shows nothing.
        fullimage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("myimg")));
    }
}
