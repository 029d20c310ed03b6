/*
 * Shows an animated GIF: the activity inflates its layout, decodes a GifDrawable from a resource
 * id and sets it on the layout's GifImageView.
 */
package com.example.gif;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import com.drarario.xiaozu.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);
        GifImageView gifImageView = (GifImageView) findViewById(R.id.gif_view);
        // A missing resource or unreadable data is only printed, so the activity still opens with
        // the view left without this image.
        try {
            GifDrawable gifFromAssets = new GifDrawable( getResources(), R.animator.design_appbar_state_list_animator );
            gifImageView.setImageDrawable( gifFromAssets );
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
