/*
 * Downloads a URL to a file under DISK_FILE_PATH and returns its local path, serving as the load
 * step of a FileLoader<String>. The constructor registers a listener that forwards onLoad to load.
 * load names the file with getLocalFilename and returns that path at once if the file exists.
 * Otherwise it streams the response to disk with progress callbacks and releases everything
 * through close.
 */
package com.fenlario.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpFileLoader extends FileLoader<String> {  
  
	/**
	 * Returned by load instead of a path after a FileNotFoundException, so it can be told apart
	 * from the null of other failures.
	 */
	public static final String FILE_NOT_FOUND = "file_not_found";
	
	public static final String DISK_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + 
            File.separator + "tianan" + File.separator + "files" + File.separator;
	
    public HttpFileLoader(){  
        init();  
    }  
      
    /**
     * 设置回调接口
     */
    private void init() {

        OnLoadListener<String> l = new OnLoadListener<String>() {  
	
			public String onLoad(String url, ProgressCallback callback) {
				return load(url, callback);
			}  
        };  
  
        setOnLoadListener(l);  
    }  
      
    /** 加载文件 
     * @param callback 下载进度回调 */  
    private String load(String url, FileLoader.ProgressCallback callback) {  
  
 		String file = getLocalFilename(url);
 		
 		FileUtil.checkDirectory(DISK_FILE_PATH);
        // Existence alone counts as a cache hit, and no network access follows.
        if (FileUtil.isFileExists(file)) {
            // disk cache检测是否有缓存文件
        	return file;
        }
        // 下载操作
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        OutputStream out = null;
        try {
        	// Only the last path segment is encoded, keeping earlier slashes; URLEncoder writes
        	// spaces as "+", so "a/my file.pdf" ends as "a/my%20file.pdf".
        	int endI = url.lastIndexOf("/");
			String m = URLEncoder.encode(url.substring(endI + 1), "utf-8");
			String urltemp = url.substring(0, endI + 1) + m;
			urltemp = urltemp.replace("+", "%20");
			
            URL urlc = new URL(urltemp);
            urlConnection = (HttpURLConnection) urlc.openConnection();
            urlConnection.connect();
            final int total = urlConnection.getContentLength();
            
            // An unknown (-1) or empty length returns null before any file is created, and finally
            // still calls close.
            if (total <= 0) {
            	return null;
            }
            
            is = urlConnection.getInputStream();
            File fPath = new File(file);
            out = new FileOutputStream(fPath);
            int count = 0;
            byte[] buffer = new byte[1024]; 
            int readLen = 0;
            while ((readLen = is.read(buffer)) > 0) { 
            	count += readLen;
            	
            	// For example, 512 of 2048 bytes gives 25; progress is reported before the chunk
            	// is written.
            	int progress = (int) ((((float)count/total) * 100));
                if(callback != null) callback.onProgressUpdate(progress);
            	
            	out.write(buffer, 0, readLen); 
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A FileNotFoundException returns FILE_NOT_FOUND. Any other exception removes the
            // partial file and returns null.
            if (e instanceof FileNotFoundException) {
            	file = FILE_NOT_FOUND;
            } else {
            	new File(file).delete();
            	file = null;
            }
        } finally {
        	close(urlConnection, is, out);
        }
        return file;
    }  
  
    /**
     * Each resource is closed in its own try so one failure doesn't skip the rest; the null checks
     * cover the early return before the streams open.
     */
    private void close(HttpURLConnection c, InputStream is, OutputStream os) {
    	if (c != null) {
        	try {
        		c.disconnect();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    	if (is != null) {
        	try {
            	is.close();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        if (os != null) {
        	try {
            	os.close();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }
    
    private String getLocalFilename(final String url){
		// The extension runs from the last dot, e.g. ".jpg". With no dot in the last path
		// segment the file gets no extension.
		int i = url.lastIndexOf(".");
		String type;
		if(i != -1 && i > url.lastIndexOf("/")){
			type = url.substring(i);
		}else{
			type = "";
		}
		// The Base64 of the URL names the file, so a URL maps to the same path each time, which
		// the existence check in load relies on.
		return DISK_FILE_PATH + BASE64Encoder.encode(url.getBytes()) + type;
    }
}
