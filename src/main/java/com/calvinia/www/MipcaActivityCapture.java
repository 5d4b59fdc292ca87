/*
 * Scans QR codes from the live camera preview. The camera is opened in onResume and released in
 * onPause, and the preview starts only once both the camera and the SurfaceView's surface exist,
 * whichever arrives second. Each preview frame goes to handleFrame, which runs the ZXing reader. A
 * result starting with http or https is handed to WebActivity and the screen finishes. Any other
 * text is shown in tv_result, and frames with no code are dropped, so scanning continues.
 */
package com.calvinia.www;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.tools.UiUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫一扫：相机预览的每一帧都拿去识别二维码。网址打开网页，其他内容显示在下方。
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private LinearLayout titlebar_left;
	private TextView tv_result;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set and cleared by the surface callbacks. It lets onResume and surfaceCreated each start the
	 * preview only when the other half is ready.
	 */
	private boolean hasSurface;
	private Camera camera;
	/**
	 * One reader is reused for every frame. Its hints are set once in initView, and its state is
	 * reset after each decode attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_capture);
		titlebar_left = (LinearLayout) findViewById(R.id.titlebar_left);
		tv_result = (TextView) findViewById(R.id.tv_result);
		SurfaceView preview_view = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = preview_view.getHolder();
		surfaceHolder.addCallback(this);
		titlebar_left.setOnClickListener(this);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limiting formats to QR_CODE keeps the reader from trying other barcode types on every
		// frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() throws when the camera cannot be connected and returns null when the
			// device has no back-facing camera. Both cases end in the toast and finish below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			UiUtils.Toast("无法打开相机");
			finish();
			return;
		}
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no frame is delivered for
			// a released camera. The field is then nulled so surfaceCreated skips startPreview
			// until the next onResume.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read from the camera's parameters on every frame. The camera
		// parameter here shadows the field.
		Camera.Size size = camera.getParameters().getPreviewSize();
		handleFrame(data, size.width, size.height);
	}

	/**
	 * 识别一帧预览（NV21格式，前width*height字节是亮度）。没有二维码就继续扫。
	 */
	private void handleFrame(byte[] data, int width, int height) {
		// The crop covers the whole frame, with left and top 0 and full width and height, and the
		// image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (NotFoundException e) {
			return;
		} finally {
			// Reset runs after both a hit and a NotFoundException, so state kept by
			// decodeWithState does not carry into the next frame.
			reader.reset();
		}
		String text = result.getText();
		if (text.startsWith("http://") || text.startsWith("https://")) {
			// Frames still queued must not open the page again.
			if (camera != null) {
				camera.setPreviewCallback(null);
			}
			Intent intent = new Intent(this, WebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", text);
			// The page title given to WebActivity is the R.string.x_sys resource, not the scanned
			// text.
			bundle.putString("name", getString(R.string.x_sys));
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else {
			// The preview callback stays set on this path, so a later frame showing another code
			// replaces this text.
			tv_result.setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		}
	}
}
