// Stand-in for the PhotoSelector library's album screen: pick up to "key_max" images from DCIM and Pictures.
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoSelectorActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /** Int extra: how many photos may be picked. */
    public static final String KEY_MAX = "key_max";

    private int max;
    private final List<File> images = new ArrayList<File>();
    private final ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
    private Button confirm;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra(KEY_MAX, 1);
        // The photos already chosen (extra "selected") stay chosen: the answer is the whole selection.
        @SuppressWarnings("unchecked")
        List<PhotoModel> given = (List<PhotoModel>) getIntent().getSerializableExtra("selected");
        if (given != null) {
            for (PhotoModel p : given) {
                if (p.getOriginalPath() != null && new File(p.getOriginalPath()).isFile()) {
                    selected.add(p);
                }
            }
        }

        // Images are found by walking DCIM and Pictures on disk, skipping names that start with a
        // dot, and are sorted newest first by file time; the library reads them from the
        // MediaStore image index instead, with a choice of album.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        // A plain vertical list of 64 dp thumbnail rows stands in for the library's photo grid.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        confirm = new Button(this);
        confirm.setOnClickListener(this);
        root.addView(confirm);
        ListView list = new ListView(this);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        root.addView(empty);
        list.setEmptyView(empty);
        setContentView(root);

        adapter = new ImageAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        showCount();
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                collect(f);
            } else if (isImage(f.getName())) {
                images.add(f);
            }
        }
    }

    private static boolean isImage(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")
                || n.endsWith(".gif") || n.endsWith(".bmp") || n.endsWith(".webp");
    }

    private int indexOf(String path) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getOriginalPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private void showCount() {
        confirm.setText("确定(" + selected.size() + "/" + max + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = images.get(position).getAbsolutePath();
        int i = indexOf(path);
        if (i >= 0) {
            selected.remove(i);
        } else if (selected.size() >= max) {
            Toast.makeText(this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
            return;
        } else {
            PhotoModel photo = new PhotoModel();
            photo.setOriginalPath(path);
            photo.setChecked(true);
            selected.add(photo);
        }
        showCount();
        adapter.notifyDataSetChanged();
    }

    /** Confirm: the picked photos go back as extra "photos" (ArrayList of PhotoModel). */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", selected);
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Decodes the image at path scaled down to about size pixels on its longer side. */
    static Bitmap decode(String path, int size) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) > size) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int px = (int) (64 * getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(PhotoSelectorActivity.this);
            ImageView image = new ImageView(PhotoSelectorActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            File f = images.get(position);
            image.setImageBitmap(decode(f.getAbsolutePath(), px));
            row.addView(image, new LinearLayout.LayoutParams(px, px));
            CheckBox check = new CheckBox(PhotoSelectorActivity.this);
            check.setText(f.getName());
            check.setChecked(indexOf(f.getAbsolutePath()) >= 0);
            check.setClickable(false);
            check.setFocusable(false);
            row.addView(check);
            return row;
        }
    }
}
