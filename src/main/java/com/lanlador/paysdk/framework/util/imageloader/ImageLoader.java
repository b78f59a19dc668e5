/*
 * Loads bitmaps into ImageViews. A display call first checks the memory cache. On a miss it queues
 * an ImageRequest keyed by the view and, unless paused, flushes the whole queue to a thread pool.
 * Each task tries memory, then disk, then a download, and posts the result through a Handler. That
 * Handler applies the bitmap only if the view's tag still names the request's URL. Pausing only
 * stops flushing, so queued requests wait for the next flush.
 */
package com.lanlador.paysdk.framework.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader 
{
	/**
	 * Created on the first getInstance call; the Context passed on later calls is ignored.
	 */
	private static ImageLoader instance;
	/**
	 * While false, new requests are queued but not submitted.
	 */
	private boolean loadingEnabled = true;
	
	private ImageMemoryCache memoryCache;
	private DiskCache diskCache;
	// Pending requests keyed by the hash code of the target view
	private Map<String, ImageRequest> pendingRequests;
	/**
	 * The pool size is processors plus one, so a four-core device gets five threads.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
	
	private ImageLoader(Context context)
	{
		this.memoryCache = new ImageMemoryCache(context);
		this.diskCache = new DiskCache();
		this.pendingRequests = new HashMap<String, ImageLoader.ImageRequest>();
	}
	
	public static ImageLoader getInstance(Context context)
	{
		if(instance == null)
			instance = new ImageLoader(context);
		
		return instance;
	}
	
	/**
	 * Requests queued while paused stay queued until the next flush; resumeAndFlush submits them
	 * at once.
	 */
	public void resume()
	{
		this.loadingEnabled = true;
	}
	
	public void pause()
	{
		this.loadingEnabled = false;
	}

	public void resumeAndFlush()
	{
		this.loadingEnabled = true;
		this.flushPending();
	}
	
	public void display(String url, ImageView view)
	{
		if(TextUtils.isEmpty(url) || view == null)
			return;
		
		Bitmap bitmap = memoryCache.getBitmap(url);
		if(bitmap != null)
		{
			// The tag records the URL this view now wants, so a still-running load for an older
			// URL fails the handler's tag check and cannot overwrite this image.
			view.setTag(url);
			view.setImageBitmap(bitmap);
		}
		else
		{
			synchronized(pendingRequests)
			{
				// Keying by the view's hash code means a newer request for the same view replaces
				// an older one that is still queued.
				pendingRequests.put(Integer.toString(view.hashCode()), new ImageRequest(url, view));
			}
		
			// A flush submits every queued request, including those left over from a pause.
			if(loadingEnabled)
				flushPending();
		}
	}
	
	public void displayWithCallback(String url, ImageView view, OnImageLoadListener callback)
	{
		if(view == null)
			return;
		
		// With an empty URL nothing is loaded, and the callback receives a request whose bitmap is
		// null.
		if(TextUtils.isEmpty(url))
		{
			if(callback != null)
				callback.onImageLoaded(new ImageRequest(url, view, callback));
		}
		else
		{
			Bitmap bitmap = memoryCache.getBitmap(url);
			if(bitmap != null)
			{
				view.setImageBitmap(bitmap);
				if(callback != null)
				{
					ImageRequest request = new ImageRequest(url, view, callback);
					request.bitmap = bitmap;
					callback.onImageLoaded(request);
				}
			}
			else
			{
				synchronized(pendingRequests)
				{
					pendingRequests.put(Integer.toString(view.hashCode()), new ImageRequest(url, view, callback));
				}
			
				if(loadingEnabled)
					flushPending();
			}
		}
	}
	
	/**
	 * On a miss, each view in the array gets its own queued request for the same URL; on a hit,
	 * all views are tagged and filled at once.
	 */
	public void displayAll(String str, ImageView[] views)
	{
		if(TextUtils.isEmpty(str) || views == null)
			return;
		
		Bitmap bitmap = memoryCache.getBitmap(str);
		if(bitmap != null)
		{
			for(ImageView view : views)
			{
				view.setTag(str);
				view.setImageBitmap(bitmap);
			}
		}
		else
		{
			synchronized(pendingRequests)
			{
				for(ImageView view : views)
				{
					pendingRequests.put(Integer.toString(view.hashCode()), new ImageRequest(str, view));
				}
			}
		
			if(loadingEnabled)
				flushPending();
		}
	}
	
	/**
	 * Works like displayWithCallback, but calls the callback once per view.
	 */
	public void displayAllWithCallback(String url, ImageView[] views, OnImageLoadListener callback)
	{
		if(views == null)
			return;
		
		if(TextUtils.isEmpty(url) )
		{
			if(callback != null)
			{
				for(ImageView view : views)
					callback.onImageLoaded(new ImageRequest(url, view, callback));
			}
		}
		else
		{
			Bitmap bitmap = memoryCache.getBitmap(url);
			if(bitmap != null)
			{
				for(ImageView view : views)
				{
					view.setImageBitmap(bitmap);
					if(callback != null)
					{
						ImageRequest request = new ImageRequest(url, view, callback);
						request.bitmap = bitmap;
						callback.onImageLoaded(request);
					}
				}
			}
			else
			{
				synchronized(pendingRequests)
				{
					for(ImageView view : views)
						pendingRequests.put(Integer.toString(view.hashCode()), new ImageRequest(url, view, callback));
				}
			
				if(loadingEnabled)
					flushPending();
			}
		}
	}
	
	/**
	 * Each ImageLoadHandler is built here with Handler's no-argument constructor, so results go
	 * back to the Looper of the thread calling flushPending, and that thread must have one.
	 * Submitting and clearing under one lock means requests added meanwhile wait and go into the
	 * next flush.
	 */
	private void flushPending()
	{
		synchronized(pendingRequests)
		{
			for(ImageRequest request : pendingRequests.values())
			{
				if(request != null)
					executor.submit(new ImageLoadTask(new ImageLoadHandler(request), request.url));
			}
			
			pendingRequests.clear();
		}
	}
	
	/**
	 * Each request holds one view's load. The constructors tag the view with the URL, which later
	 * lets the handler discard a stale result. bitmap is filled only for successful callback
	 * requests or cache hits.
	 */
	public class ImageRequest
	{
		public Bitmap bitmap;
		public String url;
		public ImageView view;
		public OnImageLoadListener callback;
		
		public ImageRequest(String url, ImageView view)
		{
			this.url = url;
			this.view = view;
			this.view.setTag(this.url);
		}
		
		public ImageRequest(String url, ImageView view, OnImageLoadListener callback)
		{
			this.url = url;
			this.view = view;
			this.view.setTag(this.url);
			this.callback = callback;
		}
	}
	
	public interface OnImageLoadListener
	{
		public void onImageLoaded(ImageRequest request);
	}
	
	private class ImageLoadTask implements Callable<String>
	{
		private String url;
		private ImageLoadHandler handler;
		
		/**
		 * The Future returned by submit is discarded, so the URL returned by call is never read.
		 */
		public ImageLoadTask(ImageLoadHandler handler, String url)
		{
			this.url = url;
			this.handler = handler;
		}
		
		@Override
		public String call() throws Exception 
		{
			return loadAndSend();
		}
		
		public String loadAndSend() throws Exception
		{
			Bitmap bitmap = loadBitmap(url);
			// obj is null when memory, disk and download all failed; the handler then leaves the
			// view as it is.
			handler.sendMessage(handler.obtainMessage(0, bitmap));
			return url;
		}
	}
	
	private class ImageLoadHandler extends Handler
	{
		private ImageRequest request;
		public ImageLoadHandler(ImageRequest request)
		{
			this.request = request;
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			System.out.println("ImageLoad : image down  complex!!!");
			
			// If the view was re-tagged to another URL since this request, the bitmap is not
			// applied, so a reused view keeps its newer image.
			if(request.url.equals(request.view.getTag()) && msg.obj != null)
			{
				Bitmap bitmap = (Bitmap)msg.obj;
				request.view.setImageBitmap(bitmap);
				if(request.callback != null)
					request.bitmap = bitmap;
			}
			
			// The callback fires even after a failure or a stale tag; bitmap stays null in those
			// cases.
			if(request.callback != null)
				request.callback.onImageLoaded(request);
		}
	};
	
	/**
	 * Runs on pool threads. A disk hit is promoted to memory, and a successful download is written
	 * to both disk and memory.
	 */
	private Bitmap loadBitmap(String url)
	{
		Bitmap bitmap = memoryCache.getBitmap(url);
		if(bitmap == null)
		{
			bitmap = diskCache.get(url);
			if(bitmap == null)
			{
				bitmap = ImageDownloader.download(url);
				if(bitmap != null)
				{
					diskCache.put(bitmap, url);
					memoryCache.putBitmap(url, bitmap);
				}
			}
			else
			{
				memoryCache.putBitmap(url, bitmap);
			}
		}
		
		return bitmap;
	}
}
