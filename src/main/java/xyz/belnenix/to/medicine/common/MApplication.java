/*
 * Sets up process-wide services when the app starts: the map SDK, an error handler, the image
 * loader, logging and QQ sharing. It also keeps the application context and a few static strings
 * that other code can share.
 */
package xyz.belnenix.to.medicine.common;

import android.content.Context;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import xyz.belnenix.libs.log.ErrorHandler;
import xyz.belnenix.libs.log.LogConfig;
import xyz.belnenix.libs.log.LogUtil;
import xyz.belnenix.libs.util.AppUtil;
import xyz.belnenix.social.qq.QQ;
import xyz.belnenix.to.medicine.R;

public class MApplication extends FrontiaApplication {

	private static Context context;
	public static String yibaoNum;
	public static String yaopinNum;
	public static String payState; 
	public static String buyType;

	@Override
	public void onCreate() {
		super.onCreate();
        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
		// Stored before the init calls below because initImageLoader and initLog receive it.
		context = getApplicationContext();
		ErrorHandler.registerNewErrorHandler(this);
		initData();
		initImageLoader(context);
		initLog(context);
		initSocial();
	}

	private void initData() {
		new AppUtil();
	}

	private void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// NORM_PRIORITY is 5, so loader threads run at priority 3, below normal work.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		// Keeps only one decoded size of each image in the memory cache.
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
		// LIFO loads the most recently requested image first, such as rows that just scrolled into
		// view.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(config.build());
	}

	private void initLog(Context context) {
		// 初始化Log库
		LogConfig configuration = new LogConfig.Builder(this).logTag(context.getString(R.string.app_name)).isShowLog(true).builder();
		LogUtil.init(configuration);
	}
	
	private void initSocial(){
		QQ.initQQ(this.getApplicationContext());
		
	}

}
