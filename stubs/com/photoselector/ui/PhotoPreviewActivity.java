// Stand-in for the PhotoSelector library's preview screen: shows extra "photos" from "position"; a tap shows the next.
package com.photoselector.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import java.util.List;

public class PhotoPreviewActivity extends Activity implements View.OnClickListener {

    private List<PhotoModel> photos;
    private int current;
    private ImageView image;
    private TextView index;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        photos = (List<PhotoModel>) extras.getSerializable("photos");
        current = extras.getInt("position", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(this);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        index = new TextView(this);
        index.setTextColor(Color.WHITE);
        root.addView(index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        show();
    }

    private void show() {
        int size = getResources().getDisplayMetrics().widthPixels;
        image.setImageBitmap(PhotoSelectorActivity.decode(photos.get(current).getOriginalPath(), size));
        index.setText((current + 1) + "/" + photos.size());
    }

    @Override
    public void onClick(View v) {
        // A tap steps to the next photo and wraps from the last back to the first, while the
        // library's preview pages through the photos by swiping.
        current = (current + 1) % photos.size();
        show();
    }
}
