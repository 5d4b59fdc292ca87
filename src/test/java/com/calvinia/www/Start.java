package com.calvinia.www;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the server stand-in on 127.0.0.1, then the app as a phone starts it
 * (BaseApplication.onCreate, MainActivity created, started, resumed). Prints the home screen's
 * texts and writes its picture to target/home.png. Not a test: surefire's default includes skip it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class Start extends ServerCase {
    @Test
    public void start() throws Exception {
        MainActivity a = open(MainActivity.class, null);
        waitFor(() -> shown(a, R.id.vp) && shown(a, R.id.vp_event));
        System.out.println(screen(a));
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File png = new File(System.getProperty("build.dir", "target"), "home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen picture: " + png.getAbsolutePath());
    }

    /** The pager's first page has its image from the server. */
    private static boolean shown(MainActivity a, int pager) {
        ViewPager vp = (ViewPager) a.findViewById(pager);
        if (vp == null || vp.getChildCount() == 0) return false;
        View page = vp.getChildAt(0);
        ImageView image = page instanceof ImageView ? (ImageView) page : (ImageView) page.findViewById(R.id.iv_i6_d1);
        return image.getDrawable() != null;
    }
}
