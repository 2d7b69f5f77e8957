/*
 * Loads strings, drawables and raw config streams from an AssetManager, trying the channel path
 * from PathGroup before the default-channel path. Each strings.xml is parsed once into a map kept
 * in stringsCache. Drawables are decoded from image files, scaled from a 320 dpi baseline to the
 * device density, and remembered through weak references to their constant state. getConfig and
 * open throw NotFoundException when no path opens, while getString and getDrawable return an empty
 * or null value.
 */
package cn.uc.gamesdk.lib.res;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.display.DisplayUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 从assets加载资源. <br/>
 * 目前只支持从StringsXML,AssetsStrings,Drawable中加载/获取Resource.
 */
@Deprecated
public class SDkAssetResources {
    private static final int defaultDensity = 320;
    
    
    // ---------------------------------
    private AssetManager assetManager;
    
    private SparseArray<Map<String, String>>   stringsCache;
    /**
     * Weak references let unused drawable state be collected; access is synchronized on the array
     * itself.
     */
    private SparseArray<WeakReference<Drawable.ConstantState>> drawableCache = new SparseArray<WeakReference<Drawable.ConstantState>>();
    
    private int densityDpi = DisplayUtil.getDensityDpi();
    private Resources resources = AppContextHelper.resources();
    /**
     * Shared out-parameter for nine-patch padding; loadDrawable copies it because the next decode
     * overwrites it.
     */
    private Rect paddingRect = new Rect();
    
    // ***structs*************************
    public SDkAssetResources(AssetManager assetManager) {
		setAssetManager(assetManager);
	}
    
    public SDkAssetResources(String apkFilePath) {
        // 通过反射获取AssetManager对象
    	AssetManager assetManager = null;
        try {
        	// Builds an empty AssetManager and adds the APK through the reflected addAssetPath;
        	// failures are only printed, and a null result makes setAssetManager throw.
        	assetManager = (AssetManager) AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            
            addAssetPath.invoke(assetManager, apkFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    	
        setAssetManager(assetManager);
    }
    
    private void setAssetManager(AssetManager assetManager) {
		if (assetManager == null) {
			Check.d(false);
			throw new RuntimeException("The param assetManager must not be null!");
		}
		
		this.assetManager = assetManager;
	}
	
    
    // **APIs**********************************************
    /**
     * 获得配置文件的流
     * @param name
     */
    public InputStream getConfig(String name) throws NotFoundException{
    	String channelPath = PathGroup.channelFilePath(name);
    	String defaultPath = PathGroup.defaultFilePath(name);
    	
    	InputStream is;
    	// Equal paths mean no channel is set, so one openStream suffices; it returns null instead
    	// of throwing, and the check below turns that into NotFoundException.
    	if (StringUtil.equals(channelPath, defaultPath)) {
    		is = openStream(channelPath);
    		
		} else {
	    	is = open(channelPath, defaultPath);
		}
		
		if (is == null) {
			Check.d(false);
			throw new NotFoundException("Config not found, name:" + name);
		}
		
		return is;
	}
    
    /**
     * 获得字符串.
     * @param name
     */
    public String getString(String name) throws NotFoundException{
    	String channelPath = PathGroup.channelStringsPath();
    	String defaultPath = PathGroup.defaultStringsPath();

    	String value;
    	if (StringUtil.equals(channelPath, defaultPath)) {
    		value = lookupString(name, channelPath);
    		
		} else {
			value = lookupString(name, channelPath, defaultPath);
		}
    	
    	if (TextUtils.isEmpty(value)) {
		}
     
    	return value;
	}
        
    /**
     * Tries each path in order and stops at the first non-empty value. Files that fail to open are
     * not cached and are retried on later calls. The result is "" when no file loads, or null when
     * the last map consulted lacks the name.
     */
    private String lookupString(String name, String... filePaths) {
    	String str = "";
    	Map<String, String> stringsMap = null;
    	for (String filePath : filePaths) {
    		int key = cacheKey(filePath);
    		if (stringsCache != null) {
    			stringsMap = stringsCache.get(key);
    		}
        	if (stringsMap == null) {
    			stringsMap = loadStringsMap(filePath);
    			if (stringsMap != null) {
    				if (stringsCache == null) {
        				stringsCache = new SparseArray<Map<String, String>>();
        			}
    				stringsCache.put(key, stringsMap);
    			}
    		}
        	
        	if (stringsMap != null) {
        		str = stringsMap.get(name);
			}
    		
    		if (!TextUtils.isEmpty(str)) {
    			break;
        	} 
		}

    	return str;
	}
    
    private Map<String, String> loadStringsMap(String filePath) {
    	Map<String, String> stringsMap = null;
    	if (!TextUtils.isEmpty(filePath) ) {
    		InputStream is = openStream(filePath);
    		if (is != null) {
    			stringsMap = new HashMap<String, String>();
        		// The map is kept and cached even if parsing reports failure.
        		if (!StreamUtil.XMLToStringMap(stringsMap, is)) {
    				Check.d(false);
    			}
        		
        		StreamUtil.close(is);
			}
		}

    	return stringsMap;
	}
    
    
    public InputStream openDrawable(String name) {
    	String channelPath = PathGroup.channelImagePath(name);
    	String defaultPath = PathGroup.defaultImagePath(name);
    	
    	// Opens a fresh stream each time with no caching and throws NotFoundException if neither
    	// path exists; the caller must close it.
    	return open(channelPath, defaultPath);
	}
    
    public Drawable getDrawable(String name) throws NotFoundException{
    	String channelPath = PathGroup.channelImagePath(name);
    	String defaultPath = PathGroup.defaultImagePath(name);
    	
    	Drawable drawable;
    	if (StringUtil.equals(channelPath, defaultPath)) {
    		drawable = loadDrawable(channelPath);
		} else {
			drawable = loadDrawable(channelPath, defaultPath);
		}
    	
    	if (drawable == null) {
			Check.d(false, "channelPath:" + channelPath
					+ ", defaultPath : " + defaultPath
					+ ", name:" + name);
		}
    	
    	return drawable;
	}
    
    /**
     * For each path, a cached drawable is reused or the bitmap is decoded and wrapped; the first
     * non-null result wins.
     */
    private Drawable loadDrawable(String... filePaths) {
    	Drawable drawable = null;
    	Bitmap baseBitmap;
    	for (String filePath : filePaths) {
    		int key = cacheKey(filePath);
    		drawable = getCachedDrawable(key);
    		if (drawable == null) {
    			baseBitmap = decodeBitmap(filePath, defaultDensity, paddingRect);
    			if (baseBitmap != null) {
					drawable = createDrawable(key, baseBitmap, new Rect(paddingRect));
				}
    		}
    		
    		if (drawable != null) {
				break;
			}
    	}

    	return drawable;
	}
    
    private Drawable createDrawable(int key, Bitmap bitmap, Rect padding) {
		Drawable ret = null;
		
		if (bitmap != null) {
			byte[] np = bitmap.getNinePatchChunk();
            // A chunk NinePatch rejects is treated as absent, giving a plain BitmapDrawable.
            if (np != null && !NinePatch.isNinePatchChunk(np)) {
                np = null;
            }
		
            if (np != null) {
                ret = new NinePatchDrawable(resources, bitmap, np, padding, null);
            } else {
                ret = new BitmapDrawable(resources, bitmap);
            }
        
            if (ret != null) {
            	cacheDrawable(key, ret);
			}
        }
        
        return ret;
    }
    
    private Drawable getCachedDrawable(int key) {
		synchronized (drawableCache) {
			Drawable ret = null;

			WeakReference<Drawable.ConstantState> wr = drawableCache.get(key);
			if (wr != null) {
				Drawable.ConstantState entry = wr.get();
				if (entry != null) {
					// Each hit builds a new Drawable instance from the cached state; cleared
					// references are deleted to free the slot.
					ret = entry.newDrawable(resources);
				} else {
					drawableCache.delete(key);
				}
			}

			return ret;
		}
	}
    
    private void cacheDrawable(int key, Drawable drawable) {
		if (drawable != null) {
			Drawable.ConstantState cs = drawable.getConstantState();
			// Drawables without a constant state are not cached and are decoded again next time.
			if (cs != null) {
				synchronized (drawableCache) {
					drawableCache.put(key, new WeakReference<Drawable.ConstantState>(cs));
				}
			}
		}
	}
    
    private Bitmap decodeBitmap(String filePath, int density, Rect outPadding) {
		Bitmap ret = null;
		
		if (!TextUtils.isEmpty(filePath)) {
			InputStream is = openStream(filePath);
			if (is != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inDensity 320 on a 480 dpi device the decode scales by 480/320, so a 100 px
				// wide image comes out 150 px wide; marking it DENSITY_NONE then keeps drawing
				// from scaling it again.
				options.inDensity = density;
				options.inTargetDensity = densityDpi;
				
				ret = BitmapFactory.decodeStream(is, outPadding, options);
				// decodeStream returns null for undecodable data
				if (ret != null) {
					ret.setDensity(Bitmap.DENSITY_NONE);
				}
				
				StreamUtil.close(is);
			}
		}

		return ret;
	}
	
	private int cacheKey(String filePath) {
		// Empty paths all map to Integer.MIN_VALUE; other paths use String.hashCode, so both
		// caches are keyed by hash, not path text.
		return TextUtils.isEmpty(filePath) ? Integer.MIN_VALUE : filePath.hashCode();
	}
    
    
    /**
     * Returns the first path that opens; a null array or no openable path throws NotFoundException
     * listing the paths. The caller must close the stream.
     */
    public InputStream open(String... filePaths) throws NotFoundException{
    	InputStream is = null;
    	if (filePaths != null) {
    		for (String filePath : filePaths) {
    			if ((is = openStream(filePath)) != null) {
    				break;
    			}
			}
		}
    		
		if (is == null) {
			Check.d(false, Arrays.toString(filePaths));
			throw new NotFoundException("Stream not found, name:" + Arrays.toString(filePaths));
		}
		
		return is;
	}
    
    private InputStream openStream(String filePath) {
    	InputStream is = null;
		if (TextUtils.isEmpty(filePath)) {
			is = null;
		} else {
			// Any exception from AssetManager.open, such as a missing file, is reported as null.
			try {
				is = assetManager.open(filePath);
			} catch (Exception e) {
			}
		}
		
		return is;
    }
}
