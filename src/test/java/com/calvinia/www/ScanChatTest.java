/*
 * Feeds the scanner screen synthetic camera frames, some with a QR code drawn in, and follows a
 * chat started from a help post through to the chat list. show reads the activity's camera field
 * by reflection, builds an NV21 frame, and hands it to the shadow camera's preview callback, where
 * the screen decodes it.
 */
package com.calvinia.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.rong.imkit.ConversationStandInActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

public class ScanChatTest extends ServerCase {

    /** Shows the camera one preview frame (NV21): white, with this text's QR code on it when given. */
    private static void show(MipcaActivityCapture a, String text) throws Exception {
        Camera camera = ReflectionHelpers.getField(a, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luma plane followed by interleaved chroma at a quarter size each,
        // so 1.5 bytes per pixel: a 640×480 preview needs 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling every byte with 255 gives a white frame; only the luma plane is drawn on below.
        Arrays.fill(frame, (byte) 255);
        if (text != null) {
            int side = Math.min(size.width, size.height);
            // The code is encoded at side×side pixels for the top-left square; UTF-8 is requested
            // so that non-ASCII text survives the round trip.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                    Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int y = 0; y < side; y++)
                for (int x = 0; x < side; x++) if (code.get(x, y)) frame[y * size.width + x] = 0;
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void scannedLinkOpensItsPage() throws Exception {
        MipcaActivityCapture a = open(MipcaActivityCapture.class, null);
        // A link to the local server's page must open WebActivity with that URL and close the
        // scanner.
        String url = "http://127.0.0.1:" + server.port() + "/page/yqgk";
        show(a, url);
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void framesWithoutACodeKeepScanningAndOtherTextIsShown() throws Exception {
        MipcaActivityCapture a = open(MipcaActivityCapture.class, null);
        // A blank frame must be skipped without ending the scan, so the next frame is still
        // decoded. Plain text is shown in place, and nothing is started.
        show(a, null);
        show(a, "园区3号楼 会议室A");
        assertEquals("园区3号楼 会议室A", ((TextView) a.findViewById(R.id.tv_result)).getText().toString());
        assertNull(nextStarted());
        assertFalse(a.isFinishing());
    }

    @Test
    public void chatStartedFromAHelpPostIsListed() throws Exception {
        loginAs("2");
        BbangContentActivity post = open(BbangContentActivity.class, extras("assistId", "1"));
        // The button is looked up only once the post has loaded.
        waitFor(() -> post.findViewById(R.id.fasixin) != null);
        post.findViewById(R.id.fasixin).performClick();
        assertEquals(ConversationStandInActivity.class.getName(), nextStarted().getComponent().getClassName());
        WeiliaoActivity list = open(WeiliaoActivity.class, null);
        ListView lv = (ListView) list.findViewById(R.id.lv_weiliao);
        // The chat list's first item is the target id itself, and tapping it passes that id on.
        assertEquals("1", lv.getItemAtPosition(0));
        lv.performItemClick(null, 0, 0);
        assertEquals("1", nextStarted().getStringExtra("targetId"));
    }
}
