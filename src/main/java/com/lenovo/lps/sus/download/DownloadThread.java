/*
 * Downloads one file over HTTP on a background thread into a directory, resuming from any partial
 * file with a Range request and telling a DownloadListener2 about progress, success or failure.
 * run() first checks the file already on disk and keeps a per-URL failure count in
 * SharedPreferences. It then sends a begin report through ReportThread and streams the response
 * body to the file in 2 KB chunks. cancel() or terminate() can be called from another thread;
 * run() polls the shared flag before the request and before each read.
 */
package com.lenovo.lps.sus.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.lenovo.lps.sus.utils.Logger2;
import com.lenovo.lps.sus.utils.NetworkUtils;
import com.lenovo.lps.sus.control.ReportThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Each instance carries one download; its settings are fixed by the constructor, and only the
 * listener and the cancel flag can change afterwards.
 */
public class DownloadThread extends Thread {

	/**
	 * Outcome codes that run() stores in iNum; only STATUS_SUCCESS, together with an exact byte
	 * count, leads to onDownloadSuccess, and every other code ends in onDownloadFailed.
	 */
	private static final int STATUS_SUCCESS = 200;
	private static final int STATUS_WAITING_TO_RETRY = 193;
	private static final int STATUS_BAD_REQUEST = 400;
	private static final int STATUS_UNKNOWN_ERROR = 491;

	private DownloadListener2 listener;
	private Context context;
	
	/**
	 * Volatile because cancel() and terminate() write it from another thread while run() reads it
	 * in the read loop.
	 */
	private volatile boolean cancelled = false;
	private String logTag = null;
	private String url = null;
	private long fileSize = 0;
	private File directory = null;
	private String fileName = null;
	private String filePath = null;
	/**
	 * Kept within 0..4 by the constructor; each level adds one second to the connection timeout.
	 */
	private int timeoutLevel = 0;
	private String reportUrl = null;

	/**
	 * directory must be non-null, since its toString() is used to build filePath.
	 */
	public DownloadThread(Context context,
							int timeoutLevel,
							String logTag,
			                String url, 
			                long fileSize, 
			                File directory, 
			                String fileName,
			                String reportUrl, 
			                DownloadListener2 l) {
		this.context = context;
		this.listener = l;
		// Out-of-range values fall back to 0, e.g. 7 or -1 both become 0.
		this.timeoutLevel = (0 <= timeoutLevel && timeoutLevel < 5)
				? timeoutLevel
						: 0;
		this.logTag = logTag;
		if (this.logTag == null)
			this.logTag = "SUSDownloadManager";
		this.url = url;
		this.fileSize = fileSize;
		this.directory = directory;
		this.fileName = fileName;
		this.filePath = this.directory.toString() + "/" + this.fileName;
		this.reportUrl = reportUrl;
	}
	
	/**
	 * The iNum argument receives the persisted failure count (lastNum), not one of the status
	 * codes.
	 */
	private void notifyResult(String filePath, int iNum, long timeUsed, long realFileSize,String dType,long fileSizeComplete){
        if(listener != null)
            listener.onDownloadSuccess(filePath, iNum, timeUsed, realFileSize,dType,fileSizeComplete);
    }
	
	/**
	 * Reports failure and passes whether the cancel flag was set, so the listener can tell a user
	 * cancel from an error.
	 */
	private void notifyFinished(boolean isCancelled) {
        if (listener != null) {
            listener.onDownloadFailed(isCancelled);
    }
    }

	/**
	 * Sets the flag only; a read already blocked in in.read() is not interrupted and ends by
	 * itself or by the 10 s socket timeout.
	 */
	public void cancel() {
        this.cancelled = true;
    }

	public void setListener(DownloadListener2 l) {
        this.listener = l;
    }
	
	/**
	 * Same effect as cancel().
	 */
	public void terminate()
    {
		this.cancelled = true;
    }

	@Override
    public void run() {
        InputStream in = null;
        FileOutputStream out = null;
        HttpGet req = null;
        int iNum = 0;
        File path2fileName = null;
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        if (filePath == null || (filePath != null && filePath.length() == 0))
            return;

        // lastNum is the fail num
        SharedPreferences sp = context.getSharedPreferences("SUS_IDENTIFICATIONFILE",0);
		String lastDownloadUrl = sp.getString("SUS_IDENTIFICATIONFILE_DOWNLOADURL", null);
	    int lastNum = sp.getInt("SUS_DOWNLOAD_FAIL_NUM", 0);
	    
	    if(lastDownloadUrl == null || !lastDownloadUrl.equals(url))//不同包无需计数
	    {
	    	lastNum = 0;
	    }
			

        // try to continue if there's a partial file
        long bytesSoFar = 0;
        String dtype ="FIRSTDL";
        long imdsfile = 0;
        // check if the file exists
        if (filePath != null) {
            path2fileName = new File(filePath);
            // Equal size means the file is already complete, so success is reported at once with
            // zero time and zero bytes received; a larger file is corrupt and is removed, and a
            // smaller one counts as one more earlier failure.
            if (path2fileName.exists()) {
                long fileLength = path2fileName.length();
                if(fileLength==fileSize){
                    long completeTime = 0l;
                    notifyResult(filePath, lastNum, completeTime, 0, "CONTINUEDL", fileLength);
                    return;
                }else if (fileLength > fileSize) {
                    path2fileName.delete();
                    lastNum = 0;
                } else {
                    ++lastNum;
                }

            } else {
                lastNum = 0;
            }
        }
        
        // The URL and count are committed before any network work, so a crash or kill during the
        // transfer still leaves the count for the next attempt.
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString("SUS_IDENTIFICATIONFILE_DOWNLOADURL", url);
        spEditor.putInt("SUS_DOWNLOAD_FAIL_NUM", lastNum);
        spEditor.commit();

        long begintime = System.currentTimeMillis();
        long realFileSize = 0;

        try {
            // Read buffer of 2048 bytes; each loop pass reads up to this much.
            byte[] buffer = new byte[1024 * 2];
            if (filePath != null) {
                path2fileName = new File(filePath);
                if (path2fileName.exists()) {
                    bytesSoFar = path2fileName.length();
                    // A non-empty partial file switches the type to CONTINUEDL and records its
                    // length as imdsfile, which later goes to the report and to the success
                    // callback.
                    if(0 < bytesSoFar){
                        dtype = "CONTINUEDL";
                        imdsfile = bytesSoFar;
                    }else{
                        bytesSoFar = 0;
                    }
                }
                else{
                    bytesSoFar = 0;
                }
            }
            
    		// The begin report adds the failure count, download type and resumed size, e.g.
    		// "&fnum=2&dtype=CONTINUEDL&dlfsize=4096"; it runs on its own thread and does not
    		// block the download.
    		if (reportUrl != null && reportUrl.length()>0) {
    			String reportDownloadBeginUrl = reportUrl 
    					+ "&fnum=" + lastNum 
    					+ "&dtype="
    					+ dtype + "&dlfsize=" + imdsfile;

    			new ReportThread(reportDownloadBeginUrl).start();
    			Logger2.debug("SUS","generateReportDownloadBeginURL! reportDownloadBeginUrl="
    					+ reportDownloadBeginUrl);
    		} 
    		if (listener != null) {
				// The first progress call is marked true and only sent when fileSize is known and
				// the partial file is not larger than it.
				if(fileSize > 0 && fileSize >= bytesSoFar){
                    listener.onProgress((bytesSoFar > 0) ? bytesSoFar : 0,fileSize,dtype,true);
				}
        	}

            BasicHttpParams params = new BasicHttpParams();
            // Connection timeout runs from 6000 ms at level 0 to 10000 ms at level 4; read timeout
            // is fixed at 10 s.
            HttpConnectionParams.setConnectionTimeout(params, 6000 + timeoutLevel * 1000);
            HttpConnectionParams.setSoTimeout(params, 10000);

            HttpClient client = new DefaultHttpClient(params);
            // Each failure path sets iNum and breaks out of this labeled block so control goes
            // straight to the finally clause.
            download: {
                if (cancelled) {
                    iNum = STATUS_UNKNOWN_ERROR;
                    break download;
                }

                req = new HttpGet(url);
                // Asks the server to send only the bytes after the partial file, e.g.
                // "bytes=4096-".
                if (bytesSoFar != 0) {
                    req.addHeader("Range", "bytes=" + bytesSoFar + "-");
                }

                HttpResponse res;
                try {
                    // SocketException is caught before IOException because it is a subclass; the
                    // network-state check in the IOException log separates an offline device from
                    // a server failure.
                    res = client.execute(req);
                } catch (IllegalArgumentException ex) {
                    Logger2.debug("SUS","Arg exception trying to execute request for " + url + " : " + ex);
                    req.abort();
                    req = null;
                    iNum = STATUS_BAD_REQUEST;
                    break download;
                } catch (SocketException ex) {
                    Logger2.debug("SUS","timeout exception trying to execute request for " + url + " : " + ex);
                    req.abort();
                    req = null;
                    iNum = STATUS_UNKNOWN_ERROR;
                    break download;
                } catch (IOException ex) {
                    Logger2.info("SUS",NetworkUtils.isNetworkConnected(context)? "Execute Failed "+url+", Net Up":"Execute Failed "+url+", Net Down");
                    req.abort();
                    req = null;
                    iNum = STATUS_UNKNOWN_ERROR;
                    break download;
                } catch (Exception ex) {
                    Logger2.debug("SUS","Exception trying to execute request for " + url + " : " + ex);
                    req.abort();
                    req = null;
                    iNum = STATUS_UNKNOWN_ERROR;
                    break download;
                }

                // A fresh download must answer 200 and a resumed one 206; any other pairing, such
                // as 200 to a Range request, is treated as an error so that a full body is never
                // appended to a partial file.
                int httpResponseCode = res.getStatusLine().getStatusCode();
                if (httpResponseCode == 503) {
                    Logger2.info("SUS","got HTTP response code 503");
                    req.abort();
                    req = null;
                    iNum = STATUS_WAITING_TO_RETRY;
                } else if ((bytesSoFar == 0 && httpResponseCode == 200)
                        || (bytesSoFar != 0 && httpResponseCode == 206)) {
                    Logger2.info("SUS","received response for " + url);
                    Header header = res.getFirstHeader("Content-Length");
                    String headerContentLength = null;
                    if (header != null) {
                        headerContentLength = header.getValue();
                        if (headerContentLength != null) {
                            // A non-numeric header throws NumberFormatException, which is caught
                            // by the outer RuntimeException handler.
                            int totalContentLength = Integer.parseInt(headerContentLength);
                            // A mismatch is only logged; the final success test uses the bytes
                            // actually written.
                            if(totalContentLength + bytesSoFar != fileSize)
                            {
                            	Logger2.error("SUS","fileSize error!!! fileSize=%d" + fileSize + "; contentLength=%d" + totalContentLength);
                            }
                        }
                    }
                    try {
                        in = res.getEntity().getContent();
                    } catch (IOException e) {
                        Logger2.info("SUS",NetworkUtils.isNetworkConnected(context)? "Get Failed "+url+", Net Up":"Get Failed "+url+", Net Down");
                        req.abort();
                        req = null;
                        iNum = STATUS_UNKNOWN_ERROR;
                        break download;
                    }
                    // byte count at the last progress notification
                    long receivedBytes = 0;
                    while (true) {
                        // Checked before every chunk, so a cancel takes effect within one read.
                        if (this.cancelled) {
                            req.abort();
                            req = null;
                            iNum = STATUS_UNKNOWN_ERROR;
                            break;
                        }
                        int bytesRead;
                        try {
                            bytesRead = in.read(buffer);
                        } catch (IOException e) {
                            Logger2.info("SUS",NetworkUtils.isNetworkConnected(context)? "Read Failed "+url+" Net Up":"Read Failed "+url+", Net Down");
                            req.abort();
                            req = null;
                            iNum = STATUS_UNKNOWN_ERROR;
                            break;
                        }

                        // End of stream is success only if the byte total exactly equals the
                        // expected size; short or long totals both fail.
                        if (bytesRead == -1) {
                            Logger2.debug("SUS","download end!,bytesRead=" + bytesRead + "; bytesSoFar=" + bytesSoFar + "; headerContentLength=" + headerContentLength + ", for " + url);
                            if(bytesSoFar == fileSize){
                                Logger2.info("SUS","download completed for " + url);
                                iNum = STATUS_SUCCESS;
                                break;
                            }else if(bytesSoFar > fileSize)
                            {
                            	Logger2.error("SUS","download fail!!! bytesSoFar=" + bytesSoFar + "; mFileSize=" + fileSize + ". for " + url);
                            }
                            iNum = STATUS_UNKNOWN_ERROR;
                            break;
                        }

                        try {
                            if (out == null) {
                                // Opened lazily in append mode, so a response with no body creates
                                // no file and resumed bytes go after the partial data.
                                out = new FileOutputStream(filePath, true);
                            }
                            out.write(buffer, 0, bytesRead);
                            bytesSoFar += bytesRead;
                        } catch (IOException e) {
                            iNum = STATUS_UNKNOWN_ERROR;
                            break;
                        }

                        // bytesSoFar includes the resumed part while receivedBytes starts at 0, so
                        // the first report can come at once on a resume.
                        if(listener != null){
                        	long dValue = (bytesSoFar - receivedBytes);
                        	realFileSize = realFileSize + bytesRead;
                        	if(dValue < 0)
                        		continue;
                        	// report progress once more than 1/128 of the file arrived since the last report
                        	if(dValue<<7 > fileSize){
                                this.listener.onProgress(bytesSoFar,fileSize,dtype,false);
                                receivedBytes = bytesSoFar;
                        	}
                        }
                    }
                } else {
                    Logger2.debug("SUS","http error "+httpResponseCode+" for download " + url);
                    Header contentLengthHeader = res.getFirstHeader("Content-Length");
                    if (contentLengthHeader != null) {
                        contentLengthHeader.getValue();
                    }
                    req.abort();
                    req = null;
                    iNum = STATUS_UNKNOWN_ERROR;
                }
            }
        } catch (RuntimeException ex) {
            Logger2.debug("SUS","Exception for "+url+ex.toString());
            iNum = STATUS_UNKNOWN_ERROR;
        } finally {
            if (req != null) {
                req.abort();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger2.info("SUS","exception when closing the file after download : " + e);
                }
            }
        }

        // Both checks must pass; a 503 or any error leaves the partial file in place so the next
        // run can resume it.
        if (bytesSoFar == fileSize
                && iNum == STATUS_SUCCESS) {

            long completetime = System.currentTimeMillis();
            notifyResult(filePath, lastNum, completetime - begintime, realFileSize,dtype,imdsfile);
        } else {
            // Only an oversized file is deleted, since appending more would never reach the
            // expected size.
            if(bytesSoFar > fileSize) {
            	if(filePath!=null)
            	{
            		path2fileName = new File(filePath);
                    if (path2fileName.exists()) {
                    	path2fileName.delete();
                    }
            	}
            	Logger2.error("SUS","download fail!!! delete the file! path2fileName="
  						+ filePath);
                
            }
            // wait 2s, then notify the listener
            try {
                // The two-second pause delays the failure callback, which also spaces out any
                // retry the listener starts.
                Thread.sleep(2000);
                
            } catch (InterruptedException e) {
            	Logger2.info("SUS", "exception when sleeping the thread : " + e);
            }
            // The callback reflects the cancel flag at this moment, so a cancel that arrived after
            // the transfer ended still reports as cancelled.
            notifyFinished(cancelled);
            

        }

    }

}
