/*
 * Downloads an image over HTTP on a background thread and shows it in an ImageView. The setImage
 * helpers append the given path to BASE_IMG_URL and start an ImgLoader. Its doInBackground opens
 * the connection and decodes the stream with a sample size. It then hands the bitmap to
 * publishProgress, so onProgressUpdate sets it on the UI thread.
 */
package com.selvora.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtils {

	/**
	 * Read once when the class loads, from the "trb.images" system property or the default. The
	 * path passed to setImage is joined by plain concatenation, so any separator must already be
	 * on one side.
	 */
	public static final String BASE_IMG_URL = System.getProperty("trb.images", "http://www.imagehost.example/");
	
	/**
	 * 加载图片
	 * @param url
	 * @param imgView
	 */
	public static void setImage(String url, ImageView imgView) {
		new ImgLoader(BASE_IMG_URL + url, imgView).execute();
	}
	
	/**
	 * 加载图片
	 * @param url
	 * @param imgView
	 */
	public static void setImage(String url, ImageView imgView, int sampleSize) {
		new ImgLoader(BASE_IMG_URL + url, imgView, sampleSize).execute();
	}
	
	/**
	 * 加载图片
	 *
	 */
	public static class ImgLoader extends AsyncTask<Void, Bitmap, Void> {
		
		private String url;
		
		private ImageView imgView;
		
		/**
		 * Default downsampling factor: 2 halves width and height, so a 1000x800 image decodes as
		 * 500x400.
		 */
		private int inSampleSize = 2;

		public ImgLoader(String url, ImageView imgView) {
			this.url = url;
			this.imgView = imgView;
		}
		
		public ImgLoader(String url, ImageView imgView, int inSampleSize) {
			this.url = url;
			this.imgView = imgView;
			this.inSampleSize = inSampleSize;
		}
		
		@Override
		protected Void doInBackground(Void... params) {

			URL myFileUrl = null;
			try {
				myFileUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A zero or negative factor leaves the option at its default, and the image
				// decodes at full size.
				if (inSampleSize > 0) {
					opts.inSampleSize = inSampleSize;
				}
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				opts.inJustDecodeBounds = false;
				
				Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
				// Publishing the bitmap as progress is what carries it to the UI thread, since
				// only onProgressUpdate touches the view.
				publishProgress(bitmap);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Bitmap... values) {
			super.onProgressUpdate(values);
			
			// decodeStream yields null when the data can't be decoded, and the view then keeps
			// whatever it showed before.
			if (values[0] != null) {
				imgView.setImageBitmap(values[0]);
			}
		}
		
	}

}
