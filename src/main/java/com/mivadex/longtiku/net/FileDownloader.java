/*
 * Downloads files from URLs into a fixed directory on external storage, resuming partial files
 * with HTTP Range requests and recording progress through DBFileService. download registers a
 * DownloadModel per URL in downloadMap and queues a task. The task checks the stored lengths,
 * creates or sizes the local file, then streams bytes and reports a percentage after each chunk.
 * pause, setDownloadListener and deleteFile act on the same map while the task runs. Static
 * helpers also resolve cache and files directories.
 */
package com.mivadex.longtiku.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.mivadex.longtiku.util.ITask;
import com.mivadex.longtiku.util.TaskManagerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 文件下载器
 */
public class FileDownloader {

	protected static final String TAG = "FileDownloader";

	/**
	 * Shared instance handed out by createFileDownloader; the public constructor still allows
	 * separate instances, each with its own map and database service.
	 */
	private static FileDownloader mFileDownloader = null;

	
	/**
	 * Makes sure the .longtiku/file directory exists under external storage and returns its path
	 * with a trailing slash, so callers can append a file name.
	 */
	public static final String mLocalDataPath(Context context) {
		
		File dataDir = new File(Environment.getExternalStorageDirectory()+
				 "/" + ".longtiku"+ "/file/");
		if(!dataDir.exists())
			dataDir.mkdirs();
		
		return Environment.getExternalStorageDirectory() +
				 "/" + ".longtiku"+ "/file/";
		}
	  

	/**
	 * 创建下载器
	 * @return
	 */
	public static FileDownloader createFileDownloader(Context context) {
		// The instance is built with the first caller's context, and later contexts are ignored.
		if (mFileDownloader == null) {
			mFileDownloader = new FileDownloader(context);
		}
		return mFileDownloader;
	}

	public void closeFileDownloader(){
		try {
			if(mDBFileService != null)
			mDBFileService.closeDB();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private DBFileService mDBFileService;

	/**
	 * Keyed by URL. An entry means a download has been queued and not yet removed, which is why a
	 * repeat download call only swaps the listener.
	 */
	private HashMap<String, DownloadModel> downloadMap;

	public FileDownloader(Context context) {
		mDBFileService = new DBFileService(context);
		downloadMap = new HashMap<String, DownloadModel>();
	}

	/**
	 * 下载
	 * @param context
	 * @param url 下载地址
	 * @param fileName 本地文件名
	 * @param listener 回调
	 * @param startFlag true 直接下载； false 下载暂停
	 */
	public synchronized void download(final Context context, final String url, final String fileName, DownloadListener listener, final boolean startFlag) {

		Log.e("downfile", url+"--url");
		// A URL already in the map is not queued again; the else branch only puts the new listener
		// on the running model.
		if(downloadMap.get(url) == null){
			DownloadModel downLoadModel = new DownloadModel(listener, false);
			downloadMap.put(url, downLoadModel);

			TaskManagerFactory.createDownloadTaskManager().addTask(new ITask() {

				@Override
				public void onTaskNumChanged(int taskNum) {
				}

				@Override
				public void execute() {
					try {

						Log.i(TAG, "--------start download-----------startFlag:"+startFlag);
						if (!HttpUtil.checkNet(context)) {
							throw new RuntimeException("no net");
						}

						File saveDirPath = new File(mLocalDataPath(context));
						if (!saveDirPath.exists()) {
							saveDirPath.mkdirs();
						}

						File saveFile = new File(saveDirPath, fileName);
						int[] leng = mDBFileService.getLength(url);

						// 文件已下载完成，只更新进度
						if(saveFile.exists() && leng[1] > 0 && leng[0] == leng[1]){
							update(url, leng[0], leng[1]);
							DownloadListener doneListener = listenerOf(url);
							if (doneListener != null) {
								doneListener.onFinish();
							}
							removeModel(url);
							return;
						}

						int downloadLength = leng[0];// 已经下载好的文件总长度
						int fileSize = leng[1]; // 文件大小
						// A record whose file is gone restarts from byte 0, since the bytes it
						// counted no longer exist.
						if (!saveFile.exists()) {
							downloadLength = 0;
						}
						// The size is fetched from the server when the file is new or no size was
						// recorded; otherwise the recorded size is used.
						if (!saveFile.exists() || fileSize == 0) {
							HttpURLConnection conn = getHttpUrlConnection(url,
									downloadLength, fileSize, false);
							printResponseHeader(conn, url);

							if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
								fileSize = conn.getContentLength();
								// These checks throw only while a listener is attached. Without
								// one, an unknown size or a non-200 reply carries on with that
								// size.
								if (fileSize<= 0 && listenerOf(url)!= null){
									throw new RuntimeException("Unkown file size:"+ fileSize);
								}
							}else if (listenerOf(url) != null) {
								throw new RuntimeException("server no response:"+ conn.getResponseCode());
							}
							// Preallocates the file to the full size so later writes can seek to
							// any offset. The file is still created when the size is unknown.
							RandomAccessFile fileOutStream = new RandomAccessFile(saveFile, "rw");
							if (fileSize > 0) {
								fileOutStream.setLength(fileSize);

							}
							fileOutStream.close();

						}

						// 保存下载记录
						mDBFileService.save(url, fileSize, downloadLength);
						// With startFlag false the model is marked paused before the loop, so the
						// loop breaks on its first read without writing anything. The file and the
						// record stay for a later call.
						if (!startFlag) {
							pause(url);
						}
						// Example: with 300 of 1000 bytes stored, the request sends Range:
						// bytes=300- and writing starts at offset 300.
						if (downloadLength < fileSize) {// 未下载完成
							RandomAccessFile randOut = null;
							InputStream is = null;
							try {
								HttpURLConnection http = getHttpUrlConnection(
										url, downloadLength, fileSize, true);// 支持断点续传
								is = http.getInputStream();

								byte[] buffer = new byte[4096];

								int offset = 0;
								print("start download from position "
										+ downloadLength);

								// "rwd" mode writes file content through to storage on each write,
								// keeping the file close to the length recorded after it.
								randOut = new RandomAccessFile(saveFile, "rwd");
								randOut.seek(downloadLength);

								while ((offset = is.read(buffer, 0,
										buffer.length)) != -1) {

									// Network and pause are checked after each read but before its
									// bytes are written. A chunk in hand when pausing is therefore
									// discarded, and the stored length still matches the file.
									if (!HttpUtil.checkNet(context)) {
										throw new RuntimeException("no net");

									} else if (isPaused(url)) {
										break;
									}

									randOut.write(buffer, 0, offset);
									downloadLength += offset;
									// Reports progress and stores the new length after every chunk
									// of up to 4096 bytes.
									update(url, downloadLength, fileSize);

								}

								DownloadListener finishListener = listenerOf(url);
								// Only an exact match counts as finished. A pause or an early end
								// of stream leaves the record in place for resuming.
								if (downloadLength == fileSize
										&& (finishListener != null)) {
									finishListener.onFinish();
								}
								print("download finish");

							} catch (Exception e) {
								e.printStackTrace();
								DownloadListener errorListener = listenerOf(url);
								if (errorListener != null) {
									errorListener.onException(e);
									removeModel(url);
								}

							} finally {
								if (randOut != null)
									try {
										randOut.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
								if (is != null)
									try {
										is.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
								try {
									// The model is always removed when the transfer ends, whether
									// paused, finished or failed. The next download call for the
									// URL then queues a fresh task that resumes from the stored
									// length.
									removeModel(url);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}
					} catch (Exception e) {

						e.printStackTrace();
						// Errors raised before the transfer, such as no network or a bad reply,
						// land here. The model is removed only if a listener was attached.
						DownloadListener failListener = listenerOf(url);
						if (failListener != null) {
							failListener.onException(e);
							removeModel(url);
						}

					}

				}

			});

		}else{
			
			setDownloadListener(url, listener);
		}

	}

	/**
	 * 暂停下载
	 * @param url
	 */
	public synchronized void pause(String url) {
		
		// Has no effect for a URL that is not queued.
		if(downloadMap.get(url)!=null)
		downloadMap.get(url).setPause(true);

	}
	
	/**
	 * 设置下载回调
	 * @param url
	 */
	public synchronized void setDownloadListener(String url, DownloadListener listener) {
		
		if(downloadMap.get(url)!=null)
		downloadMap.get(url).setListener(listener);
	}

	public synchronized void deleteFile(String url){
		// Forgets both the queued model and the stored progress; the downloaded file stays on
		// disk.
		downloadMap.remove(url);
		mDBFileService.delete(url);
	}

	/**
	 * The task reads the listener and pause state through these synchronized accessors, so it sees
	 * changes made by pause and setDownloadListener on other threads.
	 */
	private synchronized DownloadListener listenerOf(String url) {
		DownloadModel model = downloadMap.get(url);
		return model != null ? model.getListener() : null;
	}

	private synchronized boolean isPaused(String url) {
		DownloadModel model = downloadMap.get(url);
		return model != null && model.isPause();
	}

	private synchronized void removeModel(String url) {
		downloadMap.remove(url);
	}
	
	/**
	 * Builds the request without connecting; it goes out when the caller reads the response code
	 * or the stream. isSection adds an open-ended Range from downloadLength. On a bad URL the
	 * listener is told, the model is dropped and null is returned.
	 */
	private HttpURLConnection getHttpUrlConnection(String url,
			int downloadLength, int fileSize, boolean isSection) {
		HttpURLConnection conn = null;
		try {

			URL downurl = new URL(url);
			conn = (HttpURLConnection) downurl.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty(
					"Accept",
					"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", url);
			conn.setRequestProperty("Charset", "UTF-8");
			if (isSection) {
				conn.setRequestProperty("Range", "bytes=" + downloadLength + "-");
			}
			conn.setRequestProperty(
					"User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
		} catch (Exception e) {
			e.printStackTrace();
			DownloadListener connListener = listenerOf(url);
			if (connListener != null) {
				connListener.onException(e);
				removeModel(url);
			}
			conn = null;
		}

		return conn;
	}

	private void update(String url ,int downloadSize, int fileSize) {

		DownloadListener progressListener = listenerOf(url);
		if(progressListener != null){
			// Percentage rounded half up and capped at 100. For example, 333 of 1000 bytes gives
			// 33.3 + 0.5 = 33.8, which is sent as 33.
			float pres = ((downloadSize*100.0f)/(float)fileSize+0.5f);
			pres = pres>100.0f?100.0f:pres;
			progressListener.onDownloadSize((int)pres);
		}
		
		// The record is updated even when no listener is attached.
		mDBFileService.update(url, downloadSize);
	}

	private static Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
		Map<String, String> header = new LinkedHashMap<String, String>();

		// Index 0 holds the status line, whose key is null. Reading stops at the first index with
		// no value.
		for (int i = 0;; i++) {
			String mine = http.getHeaderField(i);
			if (mine == null)
				break;
			header.put(http.getHeaderFieldKey(i), mine);
		}
		return header;
	}

	private static void printResponseHeader(HttpURLConnection http, String url) {
		Map<String, String> header = getHttpResponseHeader(http);
		for (Map.Entry<String, String> entry : header.entrySet()) {
			String key = entry.getKey() != null ? entry.getKey() + ":" : "";
			print(url + "------ ---" + key + entry.getValue());
		}
	}

	private static void print(String msg) {
	}
	
	 /*
     * Get the app cache directory.
     *
     * @param context The context to use
     * @return The cache dir
     */
    public static String getAppCacheStorageDir(Context context, final String subDir) {
        final String cacheDir;
        
        // Uses the external cache when storage is mounted and its base directory exists or can be
        // created; otherwise it uses the internal cache. subDir is appended but not created.
        final boolean useExternalStorage = 
        (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
        if (useExternalStorage) {
            if (checkOrRebaseAppExtCacheDir(context))
                cacheDir = context.getExternalCacheDir().getPath() + File.separator + subDir;
            else
                cacheDir = context.getCacheDir().getPath() + File.separator + subDir;
        } else {
            cacheDir = context.getCacheDir().getPath() + File.separator + subDir;
        }
        return cacheDir;
    }

    /*
         * Check or create the external app cache base directory.
         * @param context The context to use
         * @return whether the external cache dir exists
         */
        public static boolean checkOrRebaseAppExtCacheDir(Context context) {
        		// Builds the Android/data/<package>/cache path under external storage by hand.
        		// Returns true if it exists, otherwise the result of creating it, and false when
        		// storage is not mounted.
        		String extCacheRootDir = null;
        		
        		//SD卡路径为路径Android/data/应用包目录/cache
        				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        			        extCacheRootDir = Environment.getExternalStorageDirectory().getPath()
        					                  + File.separator + "Android" + File.separator + "data"
        					                  + File.separator + context.getPackageName() + File.separator + "cache";
        		        }	
        		    	if (extCacheRootDir != null) {
        			        File extCacheDir = new File(extCacheRootDir);
        				    if (!extCacheDir.exists()) {
        				    	getPermissionForAppExtCacheDir(context); //修改目录权限为777
        					    return extCacheDir.mkdirs();
        				    }
        				    return true;
            		    }
            		    return false;
        }

        /**
         * 通过 chmod 777 修改外部缓存目录及其上级目录的权限
         * @param context
         */
        public static void getPermissionForAppExtCacheDir(final Context context) {
                // A single chmod command lists the Android, data, package and cache directories.
                // exec starts it without waiting for it to finish.
                final String command = "chmod 777 "+Environment.getExternalStorageDirectory().getPath()+File.separator+"Android"+" "+
        		Environment.getExternalStorageDirectory().getPath()+File.separator+"Android"+File.separator+"data"+" "+
                                       Environment.getExternalStorageDirectory().getPath()+File.separator+"Android"+File.separator+"data"+File.separator+context.getPackageName()+" "+
                                       Environment.getExternalStorageDirectory().getPath()+File.separator+"Android"+File.separator+"data"+File.separator+context.getPackageName()+
                                                                                         File.separator +"cache";
                final Runtime runtime = Runtime.getRuntime();
                try {
                        runtime.exec(command);
                } catch (IOException e) {
        		e.printStackTrace();
                }
        }
        
        
        @SuppressLint("NewApi")
		public static String getDiskCacheDir(final Context context) {
            File externalCacheDir = null;
            String cachePath = null;
            
            // Returns the internal cache dir when external storage is mounted or not removable.
            // Otherwise it returns null and shows a toast asking the user to free space.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                externalCacheDir = context.getCacheDir();
            }

            if(externalCacheDir != null)
            cachePath = externalCacheDir.getPath();
            else{
            	
            	// Toast needs a Looper, so the background thread prepares one and loops, which
            	// keeps that thread alive.
            	new Thread(new Runnable() {
    				
    				@Override
    				public void run() {
    					Looper.prepare();
    				Toast.makeText(context, "可用空间不够，请清理下您的设备.", Toast.LENGTH_LONG).show();
    				Looper.loop();
    				}
    			}).start();
            	
            }
            
            return cachePath != null ? cachePath + File.separator : null;
        }
        
        
        @SuppressLint("NewApi")
		public static String getDiskFilesDir(final Context context) {
            File externalFilesDir = null;
            String cachePath = null;
            
           
            // Both branches pick the internal files dir, so the null path is reached only if
            // getFilesDir returns null.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                externalFilesDir = context.getFilesDir();
            }else
            	externalFilesDir = context.getFilesDir();
            
            if(externalFilesDir != null)
            	cachePath = externalFilesDir.getPath();
            else{
            	
            	new Thread(new Runnable() {
    				
    				@Override
    				public void run() {
    					Looper.prepare();
    				Toast.makeText(context, "可用空间不够，请清理下您的设备.", Toast.LENGTH_LONG).show();
    				Looper.loop();
    				}
    			}).start();
            	
            }
            
            return cachePath != null ? cachePath + File.separator : null;
        }
}
