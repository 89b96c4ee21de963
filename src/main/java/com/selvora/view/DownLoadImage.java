/*
 * Downloads one image on a background thread and sets it on the given ImageView. doInBackground
 * fetches and decodes only the first URL argument. onPostExecute runs on the UI thread and leaves
 * the view unchanged when the download or the decode failed.
 */
package com.selvora.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.selvora.utils.ImageUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载图片并显示到 ImageView（如银行图标）
 */
public class DownLoadImage extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;

	public DownLoadImage(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			String url = urls[0];
			// 相对路径取自图片服务器
			if (!url.startsWith("http")) {
				// Both http and https URLs pass through unchanged; anything else is appended to
				// ImageUtils.BASE_IMG_URL.
				url = ImageUtils.BASE_IMG_URL + url;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, from a bad URL to a network error, ends the task with a null bitmap.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
