/*
 * Lets the user either shoot a photo with the system camera or pick an image through a content
 * picker, then writes a reduced JPEG copy named "small_" plus the source file name into the album
 * directory. The copy's path is returned to the caller under "picPath" with result code 1. For the
 * camera path, createImageFile records the target path in picUrlPath before the camera starts, and
 * onActivityResult reads the photo from that path. picUrlPath is saved with the instance state so
 * it survives if the activity is recreated while the camera is open. A touch that no child view
 * consumes closes the screen.
 */
package com.aldevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.aldevex.utils.PictureUtil;
import com.aldevex.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片选择
 */
public class SelectImgActivity extends Activity {
	private static final String TAG = "SelectImgActivity";
	/**
	 * Absolute path of the last reduced copy written, the value returned under "picPath".
	 */
	private String smallPicUrl = "";
	/**
	 * Full-size camera output path, set by createImageFile and read back in onActivityResult for
	 * request code 0.
	 */
	private String picUrlPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_img);
		// Restores the camera target path, since the activity may be rebuilt while the camera app
		// is in front.
		if (savedInstanceState != null
				&& savedInstanceState.getString("picUrlPath") != null) {
			picUrlPath = savedInstanceState.getString("picUrlPath");
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picUrlPath", picUrlPath);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only for touches that no view handled, so tapping the empty area dismisses the
		// screen.
		finish();
		return true;
	}

	public void dakaiCarmar(View v) {
		String sdcardState = Environment.getExternalStorageState();
		// "mounted" is the value of Environment.MEDIA_MOUNTED; any other storage state shows the
		// toast and opens no camera.
		if (sdcardState.equals("mounted")) {
			// 调用系统相机
			takePhoto();
		} else {
			// 内存卡未插入
			Util.displayToast(this, "内存卡不存在！");
		}
	}

	/**
	 * 设置照片属性，生成相片名称。
	 */
	private void takePhoto() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// With EXTRA_OUTPUT set, the camera writes the full image to this file, which is why
			// the result handler works from picUrlPath rather than from the returned intent. If
			// createImageFile throws, the camera is not started and only a stack trace is printed.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(createImageFile()));
			// Request code 0 marks the camera path in onActivityResult.
			startActivityForResult(takePictureIntent, 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 使用系统当前日期加以调整作为照片的名称
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Second-level timestamps give names like aldevex_yyyyMMdd_HHmmss.jpg, so two shots taken
		// in the same second map to the same file.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = dateFormat.format(new Date());
		String imageFileName = "aldevex_" + timeStamp + ".jpg";
		File image = new File(PictureUtil.getAlbumDir(), imageFileName);
		// Side effect that the result handler depends on: the target path is stored before the
		// file is returned.
		picUrlPath = image.getAbsolutePath();
		return image;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "resultCode:" + resultCode);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (resultCode == RESULT_OK) {
				PictureUtil.galleryAddPic(this, picUrlPath);
				try {
					File f = new File(picUrlPath);
					Bitmap bm = PictureUtil.getSmallBitmap(picUrlPath);

					// The copy takes the source name with a "small_" prefix, e.g. aldevex_X.jpg
					// becomes small_aldevex_X.jpg in the album directory; an existing file of that
					// name is overwritten.
					File file = new File(PictureUtil.getAlbumDir(), "small_"
							+ f.getName());
					FileOutputStream fos = new FileOutputStream(file);
					// Quality 100 keeps JPEG loss minimal, so any size reduction comes from the
					// bitmap returned by getSmallBitmap.
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					smallPicUrl = file.getAbsolutePath();
					Log.i(TAG, "拍照缩略图位置：" + smallPicUrl);
					Intent intentt = new Intent();
					intentt.putExtra("picPath", smallPicUrl);
					// Result code 1 with "picPath" is the contract for both the camera and the
					// picker paths.
					setResult(1, intentt);
					this.finish();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					Util.displayToast(this, "保存图片出错！");
				}
			} else {
				PictureUtil.deleteTempFile(picUrlPath);
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			// 相册选择图片
			if (data != null) {
				Log.i(TAG, "data no null");
				// The picker returns a content URI, which is resolved to a file path below.
				Uri mImageCaptureUri = data.getData();
				if (mImageCaptureUri == null) {
					Util.displayToast(this, "选择文件出错！");
				} else {
					String[] projection = { MediaStore.Images.Media.DATA };
					// Asks the provider for its DATA column, the file path; providers without it
					// give a column index of -1 and fall through to the error toast.
					Cursor cursor = managedQuery(mImageCaptureUri, projection,
							null, null, null);
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						String imgPath = null;
						// moveToFirst fails on an empty cursor, leaving imgPath null.
						if (column_index >= 0 && cursor.moveToFirst()) {
							imgPath = cursor.getString(column_index);
						}
						cursor.close();
						if (imgPath == null) {
							Util.displayToast(this, "选择文件出错！");
							return;
						}
						try {

							File f = new File(imgPath);
							Bitmap bm = PictureUtil.getSmallBitmap(imgPath);

							File file = new File(PictureUtil.getAlbumDir(),
									"small_" + f.getName());
							// An unreadable or missing output location throws
							// FileNotFoundException and shows the save-error toast instead of
							// returning.
							FileOutputStream fos = new FileOutputStream(file);
							bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							smallPicUrl = file.getAbsolutePath();
							Log.i(TAG, "选择缩略图位置：" + smallPicUrl);
							Intent intentt = new Intent();
							intentt.putExtra("picPath", smallPicUrl);
							setResult(1, intentt);
							this.finish();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							Util.displayToast(this, "保存图片出错！");
						}

					} else {
						Util.displayToast(this, "选择文件出错！");
					}

				}
			} else {
				Log.i(TAG, "data is null");
				Util.displayToast(this, "选择文件出错！");
			}
		}

	}

	public void selectImg(View v) {

		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException anfe) {
			// With no app able to handle the intent, the failure is only logged and the screen
			// stays open.
			Log.e(TAG, anfe.toString());
		}

	}

	public void exit(View v) {
		this.finish();
	}
}
