// Stand-in for RongCloud IMKit's PicturePagerActivity (not served): the picture viewer that answers
// io.rong.imkit.intent.action.picturepagerview; it shows the picture of the ImageMessage in the "message" extra.
package io.rong.imkit.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class PicturePagerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AsyncImageView picture = new AsyncImageView(this);
        picture.setBackgroundColor(Color.BLACK);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(picture);
        Message message = getIntent().getParcelableExtra("message");
        if (message != null && message.getContent() instanceof ImageMessage) {
            picture.setResource(((ImageMessage) message.getContent()).getLocalUri());
        }
    }
}
