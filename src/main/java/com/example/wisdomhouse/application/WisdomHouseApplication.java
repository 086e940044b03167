/*
 * Sets up process-wide state once when the app starts, in onCreate: an image loader, a
 * shared-preferences helper and a database helper, all stored in static fields for other code to
 * read. The image loader is configured before first use, and the database table is created last,
 * with failures only logged so startup still goes on.
 */
package com.example.wisdomhouse.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.example.wisdomhouse.db.DBManagement;
import com.example.wisdomhouse.utils.SharePreferenceUtils;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

public class WisdomHouseApplication extends Application{
	public static ImageLoader imageLoader;
	public static DBManagement dbManagement;
	
	private static WisdomHouseApplication instance;
	/**
	 * Returns the object that onCreate stored, and only builds a new one itself if it is called
	 * before onCreate has run.
	 */
	public static synchronized WisdomHouseApplication getInstance(){
        if(instance == null){
            instance = new WisdomHouseApplication();
        }
        return instance;
    }
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// ImageLoader.getInstance() returns one shared object, so this reference is the same
		// loader that initImageLoader configures next.
		imageLoader = ImageLoader.getInstance();
		initImageLoader(getApplicationContext());
		StaticStateUtils.sPreferenceUtils=new SharePreferenceUtils(this.getApplicationContext());
		createAllTable();
	}
	public static void initImageLoader(Context context) {
		// Images are cached on disk under the app's private files folder in an "image" subfolder,
		// named by MD5 hash and with no size limit. Most recently queued requests load first, and
		// downloads allow 5000 ms to connect and 30000 ms to read.
		File cacheDir = context.getFilesDir();
		File dirFile = new File(cacheDir.getAbsolutePath() + "/image/");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 100,null)
				.threadPoolSize(3)
				.threadPriority(3)
				.discCache(new UnlimitedDiscCache(dirFile))
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new BaseImageDownloader(context,5 * 1000, 30 * 1000))
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}
	public void createAllTable() {
		dbManagement = new DBManagement(this.getApplicationContext());
		// Errors are printed and swallowed, so dbManagement stays assigned even when creating the
		// table fails.
		try {
			dbManagement.createTable(StaticStateUtils.SQL_CREATE_KEYLOCK);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
}
