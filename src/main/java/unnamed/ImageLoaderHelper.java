/*
 * Displays and loads images through Universal Image Loader's process-wide ImageLoader, which the
 * lazily created singleton initializes with a default configuration on the first getInstance call.
 * The display methods store the last requested uri in each ImageView's tag under R.id.image_id and
 * skip a new load when that uri is already cached. For an empty uri they clear the tag to "" and
 * show defaultResId instead. The suffix variants append a size suffix to http URLs and then pass
 * through displayImage to displayImageWithSize. Network and local variants differ in whether the
 * options from buildDisplayOptions cache results. The load methods fetch a bitmap for a listener
 * without any view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;

/**
 * Function: 图片加载帮助类
 */
public class ImageLoaderHelper {

    private static ImageLoaderHelper instance;
    /**
     * Null until getInstance runs, and every instance method reads it, so the helper must be
     * obtained through getInstance first.
     */
    public static ImageLoader imageLoader;

    private ImageLoaderHelper() {
    }

    public static ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
            // The library's single loader is configured here with the application context.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(YYApplication.getInstance()));

        }
        return instance;
    }

    /**
     * 显示小图
     *
     * @param defaultResId 传入0加载出错时不显示
     */
    public void displaySmallImage(ImageView imageView, String url, int defaultResId) {

        displayImageWithSuffix(imageView, url, defaultResId, "-80");
    }

    /**
     * 显示中图
     *
     * @param defaultResId 传入0加载出错时不显示
     */
    public void displayMiddleImage(ImageView imageView, String url, int defaultResId) {

        displayImageWithSuffix(imageView, url, defaultResId, "-150");
    }
    
    /**
     * 显示技能小图
     *
     * @param defaultResId 传入0加载出错时不显示
     */
    public void displaySkillSmallImage(ImageView imageView, String url, int defaultResId) {

        displayImageWithSuffix(imageView, url, defaultResId, "-160x120");
    }
    
    /**
     * 显示技能中图
     *
     * @param defaultResId 传入0加载出错时不显示
     */
    public void displaySkillMiddleImage(ImageView imageView, String url, int defaultResId) {

        displayImageWithSuffix(imageView, url, defaultResId, "-200x150");
    }

    /**
     * 显示技能大图
     *
     * @param defaultResId 传入0加载出错时不显示
     */
    public void displaySkillLargeImage(ImageView imageView, String url, int defaultResId) {

        displayImageWithSuffix(imageView, url, defaultResId, "-240x180");
    }

    /**
     * 拼接后缀加载图片
     */
    private void displayImageWithSuffix(ImageView imageView, String url, int defaultResId, String suffix) {
        if (imageView == null) {
            return;
        }

        if (StringUtils.isEmpty(url)) {
            // With defaultResId 0, setImageResource leaves the view without a drawable. Clearing
            // the tag to "" makes the next non-empty uri always load.
            imageView.setImageResource(defaultResId);
            imageView.setTag(R.id.image_id, "");
            return;
        }

        String s = url;
        // The prefix test covers both http and https. Any other uri, such as a local path, is
        // displayed without the suffix.
        if (url.startsWith("http"))
            s = s + suffix;

        // From here the suffixed URL passes through displayImage and displayImageWithSize, with
        // network caching and no target size.
        displayImage(imageView, s, defaultResId);
    }

    /**
     * 网络图片加载
     *
     * @param defaultResId 传入0加载出错时不显示
     */
    public void displayImage(ImageView imageView, String uri, int defaultResId) {
        displayImage(imageView, 0, 0, uri, defaultResId);
    }

    public void displayImage(ImageView imageView, String uri, int defaultResId, ImageLoadingListener listener) {
        if (imageView == null) {
            return;
        }

        if (StringUtils.isEmpty(uri)) {
            imageView.setImageResource(defaultResId);
            imageView.setTag(R.id.image_id, "");
            return;
        }

        // The tag holds the uri last requested for this view. Loading is skipped only when the tag
        // equals uri and the image is in memory, whose bitmap then goes to the listener.
        String image_id = (String) imageView.getTag(R.id.image_id);
        Bitmap cached = StringUtils.isEmpty(image_id) || !image_id.equals(uri) ? null : imageLoader.getMemoryCache().get(image_id);
        if (cached == null) {
            imageView.setTag(R.id.image_id, uri);
            // The tag is set before loading so a later call for the same uri can find it. A null
            // ImageSize lets the library size the bitmap from the view, and the network options
            // cache the result.
            imageLoader.displayImage(uri, new ImageViewAware(imageView), buildDisplayOptions(defaultResId, true), null, listener, null);
        } else if (listener != null) {
            // With a cached bitmap and no listener nothing happens, and the view keeps what it
            // shows.
            listener.onLoadingComplete(uri, imageView, cached);
        }
    }

    /**
     * 本地图片加载
     *
     * @param defaultResId 传入0加载出错时不显示
     */
    public void displayLocalImage(ImageView imageView, String uri, int defaultResId) {
        displayLocalImage(imageView, 0, 0, uri, defaultResId);
    }

    /**
     * Width and height of 0 mean no target size, as checked in displayImageWithSize.
     */
    public void displayImage(ImageView imageView, int width, int height, String uri, int defaultResId) {
        displayImageWithSize(imageView, uri, defaultResId, true, width, height);
    }

    /**
     * 加载本地图片
     */
    public void displayLocalImage(ImageView imageView, int width, int height, String uri, int defaultResId) {
        displayImageWithSize(imageView, uri, defaultResId, false, width, height);
    }

    /**
     * 加载图片，传入大小参数
     */
    private void displayImageWithSize(ImageView imageView, String uri, int defaultResId, boolean isNetUrl, int width, int height) {
        if (imageView == null) {
            return;
        }

        if (StringUtils.isEmpty(uri)) {
            imageView.setImageResource(defaultResId);
            imageView.setTag(R.id.image_id, "");
            return;
        }

        String image_id = (String) imageView.getTag(R.id.image_id);
        // Loads when the tag is empty, differs from uri, or uri is in neither the memory nor the
        // disk cache. Because of the && grouping, the cache checks matter only once the tag equals
        // uri. The same uri found in either cache is skipped, and the view keeps its current
        // image.
        if (StringUtils.isEmpty(image_id) || !image_id.equals(uri)
                || (imageLoader.getMemoryCache().get(image_id) == null) && (imageLoader.getDiskCache().get(image_id) == null)) {
            imageView.setTag(R.id.image_id, uri);
            ImageSize size = null;
            // Both dimensions must be positive. Otherwise size stays null and the library sizes
            // the bitmap from the view.
            if (width > 0 && height > 0)
                size = new ImageSize(width, height);
            imageLoader.displayImage(uri, new ImageViewAware(imageView), buildDisplayOptions(defaultResId, isNetUrl), size, null, null);
        }
    }

    /**
     * 生成图片加载参数
     */
    private DisplayImageOptions buildDisplayOptions(int defaultResId, boolean isNetUrl) {
        DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
        // A positive resource id is shown for an empty uri, while loading and on failure. With 0,
        // no placeholder is set at all.
        if (defaultResId > 0)
            displayBuilder.showImageForEmptyUri(defaultResId).showImageOnLoading(defaultResId).showImageOnFail(defaultResId);

        // Network images are cached in memory and on disk, local ones in neither.
        displayBuilder.cacheInMemory(isNetUrl).cacheOnDisk(isNetUrl);

        return displayBuilder.build();
    }

    /**
     * 加载本地图片，宽高都不超过size
     */
    public void loadLocalImage(String uri, int size, SimpleImageLoadingListener imageLoadingListener) {
        // Same bound for width and height, so size 200 caps both at 200 pixels.
        loadLocalImage(uri, size, size, imageLoadingListener);
    }

    /**
     * 加载本地图片
     */
    public void loadLocalImage(String uri, int width, int height, SimpleImageLoadingListener imageLoadingListener) {

        ImageSize size = null;
        if (width > 0 && height > 0)
            size = new ImageSize(width, height);

        // Local loads use no placeholders and no caching.
        imageLoader.loadImage(uri, size, buildDisplayOptions(0, false), imageLoadingListener);
    }

    /**
     * 加载图片，不显示到ImageView
     */
    public void loadImage(String uri, SimpleImageLoadingListener imageLoadingListener) {
        loadImage(uri, 0, 0, imageLoadingListener);
    }

    /**
     * 加载图片
     */
    public void loadImage(String uri, int width, int height, SimpleImageLoadingListener imageLoadingListener) {
        loadImage(uri, width, height, imageLoadingListener, null);
    }

    public void loadImage(String uri, int width, int height, SimpleImageLoadingListener imageLoadingListener, ImageLoadingProgressListener progressListener) {
        ImageSize size = null;
        if (width > 0 && height > 0)
            size = new ImageSize(width, height);
        // Network loads cache in memory and on disk. progressListener may be null, as in the
        // four-argument overload.
        imageLoader.loadImage(uri, size, buildDisplayOptions(0, true), imageLoadingListener, progressListener);
    }    
    
    /**
     * 获取原始图
     */
	public void loadImageForOriginal(String url, ImageView imageView ) {   
		   // Full-size options: ImageScaleType.NONE decodes without downscaling, EXIF orientation
		   // is honoured, and RGB_565 uses 2 bytes per pixel instead of 4, with no alpha channel.
		   DisplayImageOptions options= new DisplayImageOptions.Builder()   
	        .cacheInMemory(true)   
	        .cacheOnDisk(true)   
	        .considerExifParams(true)   
	        .imageScaleType(ImageScaleType.NONE)   
	        .showImageOnLoading(R.drawable.default_logo_large_topic) //设置图片在下载期间显示的图片
	        .showImageOnFail(R.drawable.default_logo_large_topic)  //设置图片加载/解码过程中错误时候显示的图片
	        .bitmapConfig(Bitmap.Config.RGB_565)   
	        .build();
		   // The return value is ignored. The call only makes sure imageLoader has been
		   // initialized.
		   getInstance();
	    imageLoader.displayImage(url, imageView,options);   

	}


	/**
	 *  获取图片原始图
	 */
	public void downloadImageForOriginal(String url , SimpleImageLoadingListener callBack) {
		
		   // Same full-size options with a different placeholder drawable, and the bitmap goes to
		   // callBack instead of a view.
		   DisplayImageOptions options= new DisplayImageOptions.Builder()   
		        .cacheInMemory(true)   
		        .cacheOnDisk(true)   
		        .considerExifParams(true)   
		        .imageScaleType(ImageScaleType.NONE)   
		        .showImageOnLoading(R.drawable.default_logo_large) //设置图片在下载期间显示的图片
		        .showImageOnFail(R.drawable.default_logo_large)  //设置图片加载/解码过程中错误时候显示的图片
		        .bitmapConfig(Bitmap.Config.RGB_565)   
		        .build();
		   getInstance();
		imageLoader.loadImage(url, options, callBack);
		
		 
	}
}
