/*
 * The camera is opened in onResume and released in onPause, while the surface arrives through the
 * holder callbacks. A non-null camera and hasSurface must both hold before startPreview runs, so
 * the preview begins from whichever of onResume and surfaceCreated comes second.
 */
package com.priritra.code.dimension.client.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.priritra.code.R;
import com.priritra.code.util.Config;

import java.io.IOException;

/**
 * 二维码扫描：摄像头预览，解出二维码后以结果码 4 把内容放在 "wurl" 中交回 Main。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private Camera.Size previewSize;
	private SurfaceHolder holder;
	private boolean hasSurface;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(Config.MENU_RANSFER_SCREEN);
		setContentView(R.layout.capture);
		holder = ((SurfaceView) findViewById(R.id.sv_capture_preview)).getHolder();
		holder.addCallback(this);
		// 2.x 的摄像头预览需要 PUSH_BUFFERS 类型的 Surface
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		// The preview size is read once here and used to wrap every frame in onPreviewFrame.
		previewSize = camera.getParameters().getPreviewSize();
		// 后置摄像头横向安装，按屏幕方向转正预览
		camera.setDisplayOrientation((450 - getWindowManager().getDefaultDisplay().getRotation() * 90) % 360);
		// Without this callback no frames reach onPreviewFrame.
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is removed before stopping and releasing, so no frame arrives for a
		// released camera. camera is set to null so that surfaceCreated will not start it.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** 每一帧取 NV21 的亮度部分解码；没有二维码就等下一帧 */
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Only the first width × height bytes, the luminance plane, are read, covering the whole
		// frame with no crop.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
				previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("wurl", result.getText());
			setResult(4, intent);
			finish();
		} catch (ReaderException e) {
			// 本帧没有二维码
		} finally {
			// The reader is reset after every attempt so that nothing from one frame carries into
			// the next.
			reader.reset();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
