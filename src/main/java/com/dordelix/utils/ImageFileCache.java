/*
 * Caches images and text on external storage, with a memory map of soft references in front of the
 * images. Image files are named by the last path segment of their URL, and text files by the MD5
 * hex of their URL. The display methods look in memory, then on disk through loadCachedFile, and
 * on a miss queue an ImageDownloadTask in RequestQueueManager under the URL while the view shows a
 * placeholder. A disk hit is also put into memory, and dirsReady records across calls that the
 * cache folder was already checked.
 */
package com.dordelix.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dordelix.R;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.callbacks.RequestQueueManager;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.task.ImageDownloadTask;
import com.dordelix.utils.task.ImageSaveTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class ImageFileCache {
	// 缓存目录
	public static final String cacheDir = CommonUtils.cacheDir;
	/**
	 * Paths are built both as new File(dir, name) and as dir + name, and the two point to the same
	 * file only when the directory string ends with a separator.
	 */
	public static final String thumbDir = CommonUtils.dcimDir;

    /**
     * Keyed by the full URL, not the file name. The garbage collector may clear a soft reference
     * under memory pressure, so a lookup can miss after cacheBitmap. Entries are removed only by
     * clearMemoryCache.
     */
    private static HashMap<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();
	
	/**
	 * While true, ensureCacheDirs(false), removeCachedFile and readTextFile skip their folder
	 * checks. clearMemoryCache resets it so the next call checks again.
	 */
	private static boolean dirsReady = false;

	/**
	 * Returns null both when no entry exists and when the bitmap has been reclaimed.
	 */
	public static Bitmap getCachedBitmap(String url) {
		SoftReference<Bitmap> softRef = memoryCache.get(url);
        return softRef == null ? null : softRef.get();
	}

    /**
     * A second call for the same URL replaces the earlier entry.
     */
    public static void cacheBitmap(String url, Bitmap value) {
        memoryCache.put(url, new SoftReference<Bitmap>(value));
    }

	/**
	 * Resetting dirsReady here forces the next write or read to check the cache folders again.
	 */
	public static void clearMemoryCache() {
        if(memoryCache != null) {
            memoryCache.clear();
        }
		dirsReady = false;
	}

	/**
	 * Reads an arbitrary file path, not a cache entry, and rotates the bitmap to match its EXIF
	 * orientation. Returns null for a null or empty path or when storage is not mounted.
	 */
	public static Bitmap loadBitmapFile(String path) {
		Bitmap bitmap = null;

		if (path != null && !path.equals("") && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			new File(path);
			bitmap = CommonUtils.loadBitmapFromFile(path);
			// 获取原始bitmap的EXIF信息
			bitmap = CommonUtils.rotateBitmapByExif(bitmap, path);
		}

		return bitmap;
	}

	/**
	 * The cache name is the text after the last '/', so "a/b/pic.png" gives "pic.png", and two
	 * URLs ending in the same name share one file. With no '/', lastIndexOf gives -1, so the whole
	 * URL becomes the name. The hit is decoded scaled to CommonUtils.maxWidth and maxHeight, not
	 * at full size.
	 */
	public static Bitmap loadCachedFile(final String url) {
		Bitmap bitmap = null;

		if (url != null && !url.equals("")) {
			// 判断是否已存在缓存和是否有SDCard
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 获取首次缓存的路径名
				String localPath = url.substring(url.lastIndexOf("/") + 1);
				// 查找路径是否存在
				File cacheFile = new File(cacheDir, localPath);
				// 查找文件是否存在
				if (cacheFile.exists()) {
					bitmap = CommonUtils.decodeFileScaled(cacheDir + localPath, CommonUtils.maxWidth, CommonUtils.maxHeight);
				}
			}
		}

		return bitmap;
	}
	
	/**
	 * Checks only that the file exists. Unlike loadCachedFile, it does not reject an empty URL.
	 */
	public static boolean isCachedOnDisk(String url) {
		boolean cached = false;

        if (url != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String localPath = url.substring(url.lastIndexOf("/") + 1);
            File cacheFile = new File(cacheDir, localPath);
            cached = cacheFile.exists();
        }

		return cached;
	}
	
	/**
	 * Returns the raw bytes of the cached file, or null when the URL is empty, storage is not
	 * mounted, the file is missing, or reading fails.
	 */
	public static byte[] readFileBytes(String url) {
		byte[] bytes = null;
		
		if (url != null && !url.equals("")) {
			// 判断是否已存在缓存和是否有SDCard
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 获取首次缓存的路径名
				String localPath = url.substring(url.lastIndexOf("/") + 1);
				// 查找路径是否存在
				File cacheFile = new File(cacheDir, localPath);
				// 查找文件是否存在
				if (cacheFile.exists()) {
					FileInputStream fin;
					try {
						fin = new FileInputStream(cacheFile);

                        try {
                            // The array is sized from available() and filled by a single read
                            // call.
                            int available = fin.available();
                            bytes = new byte[available];
                            fin.read(bytes);
                        } catch (IOException e) {
                            bytes = null;
                        }finally {
                            try {
                                fin.close();
                            } catch (IOException e) {
                            }
                        }

					} catch (FileNotFoundException e) {
						
					} 
				}
			}
		}
		return bytes;
	}

	/**
	 * No storage or existence check is made. A null URL gives "", and "a/b/pic.png" gives cacheDir
	 * + "pic.png".
	 */
	public static String getCachePath(String url) {
		String localPath = "";
        if (url == null) return localPath;

        localPath = url.substring(url.lastIndexOf("/") + 1);
		localPath = cacheDir + localPath;

		return localPath;
	}

    /**
     * Here url is a local file path: it is opened with new File(url) and decoded from disk. An
     * existing cache file wins at once, with no re-encoding. If decoding or the first compress
     * fails, the computed cache path is still returned with nothing written there.
     */
    public static String saveCompressedImage(String url, float reqWidth,
            float reqHeight, int reqSize){
    	String localPath = getCachePath(url);
    	boolean cached = false;
    	if(new File(localPath).exists()){ 
    		return localPath;
    	}
		File file = new File(url);
		if (file.exists()) {
			// Caps the target at twice the source size. With a 20,000-byte source and reqSize
			// 51,200, the cap becomes 40,000. A missing source leaves reqSize unchanged.
			long len = file.length();
			if(len*2 < reqSize){
				reqSize = (int) (len * 2);
			}
		}
		// The source is scaled within reqWidth × reqHeight before compressing, so the size target
		// applies to the downscaled image.
		Bitmap source = CommonUtils.decodeFileScaled(url, reqWidth, reqHeight);
        if(source != null){
            source = CommonUtils.rotateBitmapByExif(source, url);
			// begin processing
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Kept as a float so repeated multiplying keeps its fraction; only the value passed to
			// compress is truncated.
			float quality = 100;
			
			cached = source.compress(CompressFormat.JPEG, (int) quality, out);
			
			if(cached){
				// Each pass cuts quality to 60% and truncates it when cast, so the quality steps
				// run 100, 60, 36, 21, 12, 7 ... 0 until the JPEG fits within reqSize bytes; at
				// quality 0 it keeps what it has.
				while(out.size() > reqSize && (int) quality > 0){
					quality *= 0.6f;
					out.reset();
					cached = source.compress(CompressFormat.JPEG, (int) quality, out);
				}
					
				if(cached){
					// The file is named after the source's last path segment, matching
					// getCachePath. An existing file of that name is not overwritten.
					localPath = saveToCacheDir(url, out.toByteArray());
				}
			}
        }
    	return localPath;
    }
    
    /**
     * Returns true when there is nothing to delete. It returns false only for a null URL or a
     * failed delete, and it makes no mount check.
     */
    public static boolean deleteCachedFile(String url){
    	if(url == null){ 
    		return false;
    	}
    	String localPath = getCachePath(url);    
    	boolean deleted = true;
		File src = new File(localPath);
		if(src.exists()){
			deleted = src.delete();
		}    			
		return deleted;
    }
    
    public static String compressToCache(String url){
    	// 51200 bytes is a 50 KiB target for the compressed JPEG.
    	return saveCompressedImage(url, CommonUtils.reqWidth, CommonUtils.reqHeight, 51200);
    }

	/**
	 * Writes data to thumbDir under the last path segment plus ".jpg", keeping any file already
	 * there. Returns "" for null data and pathName unchanged when storage is not mounted.
	 * Otherwise it returns the thumbDir path, even if the write failed and the partial file was
	 * deleted.
	 */
	public static String saveThumbnail(String pathName, byte[] data){
		String localPath = pathName;
		if(data == null){ 
			return "";
		}
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 判断文件夹是否存在，不存在则创建
			File oFolder = new File(thumbDir);
			if (!oFolder.exists()) {
				oFolder.mkdirs();
			}
			String localKey = pathName.substring(pathName.lastIndexOf("/") + 1) + ".jpg";
			File dstFile = new File(thumbDir, localKey);
			localPath = thumbDir + localKey;
			if (!dstFile.exists()) {
				FileOutputStream out = null;
				try {
					dstFile.createNewFile();
					out = new FileOutputStream(dstFile);
					out.write(data);
					out.flush();
				} catch (IOException e1) {
					e1.printStackTrace();
					dstFile.delete();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
				}
			}
		}
		return localPath;
	}
	
	/**
	 * Creates only the photo folder, leaving the cache folder and dirsReady untouched.
	 */
	public static void createCacheDir() {
		// 是否有SDCard
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 判断文件夹是否存在，不存在则创建
			File oFolder = new File(CommonUtils.photoDir);
			if (!oFolder.exists()) {
				oFolder.mkdirs();
			}
		}
	}
	
	/**
	 * Runs only when storage is mounted and either forced or not yet ready. The .nomedia marker
	 * and the photo and web view folders are created only when cacheDir itself was missing. If
	 * cacheDir exists, the flag is set without checking the others.
	 */
	public static void ensureCacheDirs(boolean forceChecking) {
		// 是否有SDCard
		// 判断文件夹是否存在，不存在则创建
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED) && (forceChecking || !dirsReady)) {
			File oFolder = new File(cacheDir);
			if (!oFolder.exists()) {
				oFolder.mkdirs();
				// A .nomedia file tells the Android media scanner not to index this folder,
				// keeping cached images out of the gallery.
				File nomediaFile = new File(cacheDir, ".nomedia");
                try {
                    if (!nomediaFile.exists()) {
                        nomediaFile.createNewFile();
                    }
                } catch (IOException e) {
                    // Returning before dirsReady is set means the next call tries the whole setup
                    // again.
                    CommonUtils.clearState();
                    return;
                }

				oFolder = new File(CommonUtils.photoDir);
				if (!oFolder.exists()) {
					oFolder.mkdirs();
				}
				oFolder = new File(CommonUtils.webViewCacheDir);
				if (!oFolder.exists()) {
					oFolder.mkdirs();
				}
			}
			dirsReady = true;
		}
	}

	/**
	 * Same write rules as saveThumbnail, but into cacheDir with no added suffix, and only after
	 * ensureCacheDirs(false). If the name already exists, the first file written is kept and the
	 * new data is dropped.
	 */
	public static String saveToCacheDir(String pathName, byte[] data){
		String localPath = pathName;
		if(data == null){ 
			return "";
		}
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 判断文件夹是否存在，不存在则创建
			ensureCacheDirs(false);

			// 获取首次缓存的路径名
			String localKey = pathName.substring(pathName.lastIndexOf("/") + 1);
			File oFile = new File(cacheDir, localKey);

            localPath = cacheDir + localKey;
				if (!oFile.exists()) {
					FileOutputStream out = null;
					try {
						oFile.createNewFile();
						out = new FileOutputStream(oFile);
						out.write(data);
						out.flush();
					} catch (IOException e1) {
						e1.printStackTrace();
						oFile.delete();
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
					}
				}
		}
		return localPath;
	}
	
	/**
	 * url must not be null when storage is mounted, since substring is called on it. This path
	 * creates only cacheDir but still sets dirsReady, so a later ensureCacheDirs(false) skips the
	 * .nomedia and subfolder setup.
	 */
	public static void removeCachedFile(String url) {
		// 判断是否有SDCard
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 判断文件夹是否存在，不存在则创建
			if (!dirsReady) {
				File oFolder = new File(cacheDir);
				if (!oFolder.exists()) {
					oFolder.mkdirs();
				}
				dirsReady = true;
			}

			// 获取首次缓存的路径名
			String localPath = url.substring(url.lastIndexOf("/") + 1);
			File oFile = new File(cacheDir, localPath);
			if (oFile.exists()) {
				oFile.delete();
			}
		}
	}
	
	/**
	 * Chunk size for readTextFile, which reads 10 KiB at a time.
	 */
	private static final int IO_BUFFER_SIZE = 10*1024; 

	/**
	 * Names the file by the MD5 hex of the URL, so different URLs with the same last segment do
	 * not collide. Returns "" for null text and only the hash name without a folder when storage
	 * is not mounted.
	 */
	public static String saveTextFile(String url,final String fstring){
		String localPath = "";
		if(fstring == null){
			return localPath;
		}
		localPath = Md5Util.md5Hex(url);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 判断文件夹是否存在，不存在则创建
			ensureCacheDirs(false);

			File oFile = new File(cacheDir, localPath);
			localPath = cacheDir + localPath;
				if (oFile.exists()) {
					// An existing file is first renamed to a timestamp-suffixed name, then
					// deleted, so the new text is written to a fresh file.
					File oldFile = new File(localPath + System.currentTimeMillis());
					oFile.renameTo(oldFile);
					oldFile.delete();
				}
				FileOutputStream out = null;
				try {
					oFile.createNewFile();
					out = new FileOutputStream(oFile);
					// Stored as UTF-8 to match the decoding in readTextFile.
					out.write(fstring.getBytes("UTF-8"));
					out.flush();
				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
				}
		}
		return localPath;
	}
	
	/**
	 * Returns "" when storage is not mounted, the file is missing, or opening or decoding fails.
	 * Otherwise it returns whatever bytes were read, decoded as UTF-8.
	 */
	public static String readTextFile(String url){
		String string = "";

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 判断文件夹是否存在，不存在则创建
			if (!dirsReady) {
				File oFolder = new File(cacheDir);
				if (!oFolder.exists()) {
					oFolder.mkdirs();
				}

				dirsReady = true;
			}

			// 获取首次缓存的路径名
			String localPath = Md5Util.md5Hex(url);
			File oFile = new File(cacheDir, localPath);
				if (oFile.exists()) {
					FileInputStream out = null;
					try {
						long  lens = oFile.length();
						out =new FileInputStream(oFile);
						
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						byte[] buffer = new byte[IO_BUFFER_SIZE];
						try {
							while (true) {
								int length = out.read(buffer);
								if (length < 0) break;
								outputStream.write(buffer, 0, length);
							}
						}catch (OutOfMemoryError error) {
							// ignore
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						// A short read is only logged, with the expected and actual byte counts,
						// and does not change the result.
						if(lens > 0 && outputStream.size() != lens){
							Log.e("BitmapCache", String.format("Expected len[%s], but readlen[%s]", lens, outputStream.size()));
						}
						string = new String(outputStream.toByteArray(), "UTF-8");
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}catch (UnsupportedEncodingException e2) {
						e2.printStackTrace();
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e3) {
								e3.printStackTrace();
							}
						}
					}	
				}
		}
		return string;
	}

    /**
     * On a miss, the callback is attached to the queued task. The view shows resId with
     * CENTER_INSIDE, and null is returned. A memory or disk hit is shown with CENTER_CROP and
     * returned.
     */
    public static Bitmap showImageWithCallback(ImageView imageView, int resId, String requestURL, DownloadCallback callback){
        Bitmap bm = getCachedBitmap(requestURL);
        if(bm == null){
            bm = loadCachedFile(requestURL);
            if(bm == null){
            	ImageDownloadTask idt = new ImageDownloadTask(requestURL, null);
            	idt.addCallback(callback);
            	RequestQueueManager.getInstance().submit(requestURL, idt);
                imageView.setScaleType(ScaleType.CENTER_INSIDE);
                imageView.setImageResource(resId);
            }else{
                cacheBitmap(requestURL, bm);
            }
        }

        if (bm != null) {
            imageView.setScaleType(ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bm);
        }
        return bm;
    }

	/**
	 * Same flow as showImageWithCallback, but the queued task has no callback.
	 */
	public static Bitmap showImage(ImageView imageView, int resId, String requestURL) {
		Bitmap bm = getCachedBitmap(requestURL);
		if (bm == null) {
			bm = loadCachedFile(requestURL);
			if (bm == null) {
				ImageDownloadTask idt = new ImageDownloadTask(requestURL, null);
				RequestQueueManager.getInstance().submit(requestURL, idt);
				imageView.setScaleType(ScaleType.CENTER_INSIDE);
				imageView.setImageResource(resId);
			} else {
				cacheBitmap(requestURL, bm);
			}
		}

		if (bm != null) {
			 imageView.setScaleType(ScaleType.CENTER_CROP);
			 imageView.setImageBitmap(bm);
		}
		return bm;
	}

    /**
     * Unlike the other display methods, the placeholder is decoded into a Bitmap and that bitmap
     * is returned on a miss. imageView may be null, and the scale type is never changed.
     */
    public static Bitmap showImageAsync(ImageView imageView, int resId, String requestURL, DownloadCallback callback){
        Bitmap bm = getCachedBitmap(requestURL);
        if (bm == null) {
            bm = loadCachedFile(requestURL);
        }

		if (bm == null) {
			ImageDownloadTask idt = new ImageDownloadTask(requestURL, null);
			idt.addCallback(callback);
			RequestQueueManager.getInstance().submit(requestURL, idt);
			
			bm = CommonUtils.decodeResourceScaled(MyApp.getAppContext().getResources(), resId);
			if (imageView != null) {
				imageView.setImageBitmap(bm);
			}
		} else {
			cacheBitmap(requestURL, bm);
			if(imageView != null){
				imageView.setImageBitmap(bm);
			}
		}
        return bm;
    }

	// PUBLIC SHORTCUT
	public static ImageView showImageWithPlaceholder(ImageView imageView, String requestURL,
			String dcFileName) {
        // On a miss, shows the load_image drawable centered on a light grey 0xee background and
        // passes dcFileName to the task. A hit clears the background to transparent and crops the
        // image to fill.
        Bitmap bitmap = ImageFileCache.getCachedBitmap(requestURL);
        if (bitmap == null) {
            bitmap = ImageFileCache.loadCachedFile(requestURL);
            if (bitmap == null) {
				ImageDownloadTask idt = new ImageDownloadTask(requestURL, dcFileName);
				RequestQueueManager.getInstance().submit(requestURL, idt);
				imageView.setScaleType(ScaleType.CENTER_INSIDE);
				imageView.setImageResource(R.drawable.load_image);
                imageView.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
            } else {
            	ImageFileCache.cacheBitmap(requestURL, bitmap);
                imageView.setBackgroundColor(0x00000000);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setImageBitmap(bitmap);
			}
		} else {
			imageView.setBackgroundColor(0x00000000);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setImageBitmap(bitmap);
		}
		return imageView;
	}
	
	// PUBLIC SHORTCUT 
	public static ImageView showImageWithDefault(ImageView imageView, int resId,
			String requestURL, String dcFileName) {
        // Same flow as showImageWithPlaceholder, with the caller's resId as the placeholder
        // instead of load_image.
        Bitmap bitmap = ImageFileCache.getCachedBitmap(requestURL);
        if (bitmap == null) {
            bitmap = ImageFileCache.loadCachedFile(requestURL);
            if (bitmap == null) {
				ImageDownloadTask idt = new ImageDownloadTask(requestURL, dcFileName);
				RequestQueueManager.getInstance().submit(requestURL, idt);
				imageView.setScaleType(ScaleType.CENTER_INSIDE);
				imageView.setImageResource(resId);
                imageView.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
            } else {
            	ImageFileCache.cacheBitmap(requestURL, bitmap);
                imageView.setBackgroundColor(0x00000000);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setImageBitmap(bitmap);
			}
		} else {
			imageView.setBackgroundColor(0x00000000);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setImageBitmap(bitmap);
		}
		return imageView;
	}
	
	// PUBLIC SHORTCUT 
	public static ImageView showImageOrDefault(ImageView imageView, int resId, String requestURL,
			String dcFileName) {
		// Leaves scale type and background alone. A resId of 0 leaves the view unchanged on a
		// miss.
		Bitmap bitmap = ImageFileCache.getCachedBitmap(requestURL);
		if (bitmap == null) {
			bitmap = ImageFileCache.loadCachedFile(requestURL);
			if (bitmap == null) {
				ImageDownloadTask idt = new ImageDownloadTask(requestURL, dcFileName);
				RequestQueueManager.getInstance().submit(requestURL, idt);
				if(resId != 0){
					imageView.setImageResource(resId);
				}
			} else {
				cacheBitmap(requestURL, bitmap);
				imageView.setImageBitmap(bitmap);
			}
		} else {
			imageView.setImageBitmap(bitmap);
		}
		return imageView;
	}
	
	// PUBLIC SHORTCUT 
	public static boolean showCachedImage(ImageView imageView, String requestURL,
			String dcFileName)
    {
    	// The view is touched only on a hit. The result tells the caller whether an image was
    	// shown, and false means a download was queued.
    	boolean bShown = false;
    	
    	Bitmap bitmap = getCachedBitmap(requestURL);	
		if (bitmap == null) {
			bitmap = loadCachedFile(requestURL);
		}
		if (bitmap == null) {
			ImageDownloadTask idt = new ImageDownloadTask(requestURL, dcFileName);
			RequestQueueManager.getInstance().submit(requestURL, idt);
			bShown = false;
		} 
		else {
			cacheBitmap(requestURL, bitmap);      
			imageView.setImageBitmap(bitmap);
			bShown = true;
		}
		return bShown;
	}
	
	// PUBLIC SHORTCUT 
	public static ImageView showImageOrResource(ImageView imageView, int dcId, String requestURL)
	{
		
		// On a miss, the view shows the resource dcId and a task without a file name is queued.
		Bitmap bitmap = getCachedBitmap(requestURL);
		if (bitmap == null) {
			bitmap = loadCachedFile(requestURL);
		}
		if (bitmap == null) {
			ImageDownloadTask idt = new ImageDownloadTask(requestURL, null);
			RequestQueueManager.getInstance().submit(requestURL, idt);
			imageView.setImageResource(dcId);
		} 
		else {
			cacheBitmap(requestURL, bitmap);      
			imageView.setImageBitmap(bitmap);
		}
		return imageView;
	}
	
	// PUBLIC SHORTCUT
	public static ImageView showAvatar(ImageView imageView, String defaultAvatarUrl, String avatarUrl, int type)
	{
		// The avatar is shown if found in memory or on disk. Otherwise it is queued with
		// "BROADCAST_DOWNLOAD_HEADIMAGE" and the default URL's bitmap stands in. The default URL
		// is never queued for download or stored in memory.
		Bitmap drawable1 = getCachedBitmap(avatarUrl);
		Bitmap drawable2 = getCachedBitmap(defaultAvatarUrl);
		if (drawable1 == null) {
			drawable1 = loadCachedFile(avatarUrl);
		}
		if (drawable2 == null) {
			drawable2 = loadCachedFile(defaultAvatarUrl);
		}
		if (drawable1 == null) {
			ImageDownloadTask idt = new ImageDownloadTask(avatarUrl, "BROADCAST_DOWNLOAD_HEADIMAGE");
			RequestQueueManager.getInstance().submit(avatarUrl, idt);
			if(drawable2 == null)
			{
				int realType;
				realType = type;

				// Types 1 to 5 pick a built-in placeholder; any other type leaves the view as it
				// was.
				switch(realType) {
	        	case 1:
					imageView.setImageResource(R.drawable.default_avatar_s);
					break;
	        	case 2:
					imageView.setImageResource(R.drawable.default_group_s);
					break;
	        	case 3:
	        		imageView.setImageResource(R.drawable.defaultpersonalcover);
	        		break;
	        	case 4:
	        		imageView.setImageResource(R.drawable.group_cover);
	        		break;
				case 5:
					imageView.setImageResource(R.drawable.default_fullview);
					break;
	        	default:
						break;
				}
			}
			else
				imageView.setImageBitmap(drawable2);
		} 
		else {
			cacheBitmap(avatarUrl, drawable1);      
			imageView.setImageBitmap(drawable1);
			LoadingDialog.dismiss();
		}
		// Runs on every path, so a hit dismisses the dialog twice.
		LoadingDialog.dismiss();
		return imageView;
		
	}
	
	// PUBLIC/SHARED SHORTCUT
	public static void createThumbnail(String path, String destinationPath)
	{
		// Decodes within 100×100, encodes as JPEG at quality 100, and stores it in cacheDir under
		// destinationPath's last segment plus "_s". An existing file of that name is kept.
		Bitmap bmp = CommonUtils.decodeFileScaled(path, 100, 100);
		if (bmp != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			boolean compressed = bmp.compress(CompressFormat.JPEG, 100, out);
			if(compressed){
				byte[] data = out.toByteArray();
				saveToCacheDir(destinationPath + "_s", data);
			}
		}
	}
	
	public static int compareCachedSize(String path, String requestURL)
	{
		String localPath = getCachePath(requestURL);
		// Returns whatever CommonUtils.copyFile reports for copying path to the URL's cache
		// location.
		int value = CommonUtils.copyFile(path, localPath);
		return value;
	}
	
	public static void notifyMediaScanner(String path)
	{		
		broadcastMediaScan(path);
	}
	
	/**
	 * ACTION_MEDIA_SCANNER_SCAN_FILE asks the system media scanner to index this one file so it
	 * appears in gallery apps.
	 */
	public static void broadcastMediaScan(String path) {      
		Intent intent = null;  
		File file = new File(path);
		intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
		Uri uri = Uri.fromFile(file);  
		intent.setData(uri);  
		MyApp.getAppContext().sendBroadcast(intent);   
	}
	
	/**
	 * With a memory hit, re-encodes at quality 70 into thumbDir and announces it. With a disk hit,
	 * copies the cache file to thumbDir as name + ".jpg" and announces it. Otherwise it queues an
	 * ImageSaveTask and returns the path where that file is expected, which may not exist yet.
	 */
	public static String prepareSharedImage(String requestURL)
	{   
		String fileToShare = "";
		Bitmap bitmap = getCachedBitmap(requestURL);
		if (bitmap != null) {
			byte[] data = compressBitmapToBytes(bitmap);
			fileToShare = saveThumbnail(requestURL, data);
			broadcastMediaScan(fileToShare);
		} else {
			if (isCachedOnDisk(requestURL)) {
				String localPath = requestURL.substring(requestURL.lastIndexOf("/") + 1);
				String srcPath = cacheDir + localPath;
				fileToShare = thumbDir + localPath + ".jpg";
				copyFile(srcPath, fileToShare);
				broadcastMediaScan(fileToShare);
			} else {
				ImageSaveTask idt = new ImageSaveTask(requestURL);
				RequestQueueManager.getInstance().submit(requestURL, idt);
				
				String localPath = requestURL.substring(requestURL.lastIndexOf("/") + 1) + ".jpg";
				fileToShare = thumbDir + localPath;
			}
		}
		return fileToShare;
	}

    /**
     * Creates thumbDir first, then streams through a 1444-byte buffer, truncating any existing
     * destination. A missing source or unmounted storage does nothing, and any exception is
     * printed and swallowed.
     */
    private static void copyFile(String oldPath, String newPath) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File oFolder = new File(thumbDir);
            if (!oFolder.exists()) {
                oFolder.mkdirs();
            }

            try {
                int byteread;
                File oldfile = new File(oldPath);
                if (oldfile.exists()) {
                    InputStream inStream = new FileInputStream(oldPath);
                    FileOutputStream fs = null;
                    try {
                        fs = new FileOutputStream(newPath);
                        byte[] buffer = new byte[1444];
                        while ((byteread = inStream.read(buffer)) != -1) {
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        // The nested finally closes the output stream even when closing the input
                        // stream throws.
                        try {
                            inStream.close();
                        } finally {
                            if (fs != null) {
                                fs.close();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	public static byte[] compressBitmapToBytes(Bitmap bitmap)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Uses one fixed quality with no size loop, unlike saveCompressedImage.
		bitmap.compress(CompressFormat.JPEG, 70, out);  //quality 0~100
		byte[] imgBytes = out.toByteArray();
		return imgBytes;
	}

    /**
     * The result of delete is ignored, so the caller cannot tell whether the file was removed.
     */
    public static void deleteFile(File f) {
        if(f.exists()){
            f.delete();
        }
    }

}
