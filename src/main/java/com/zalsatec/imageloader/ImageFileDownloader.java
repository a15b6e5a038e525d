/*
 * Downloads a URL into a local file. downloadFile streams the response into the given file, and
 * downloadFileAtomically appends the session parameter, downloads to a ".tmp" sibling and renames
 * it onto the target, so the target path appears only once complete. Both return the target file
 * on success and null on any failure, printing exceptions instead of throwing them.
 */
package com.zalsatec.imageloader;

import com.zalsatec.baselibrary.util.common.SessionParams;
import com.zalsatec.sdklibrary.remote.api.HttpResponse2;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class ImageFileDownloader
{
	public static File downloadFile(String url, File file)
	{
		RemoteApi api = new RemoteApiImpl();
		try
		{
			HttpResponse2 response = api.getFileLength(url);
			long fileLength = response.getContentLength();
			// A negative content length, such as -1 for unknown, skips writing and yields null; a
			// length of 0 is still written.
			if (fileLength > -1)
			{
				InputStream in = response.getInputStream();
				if (in != null)
				{
					RandomAccessFile raf = null;
					try
					{
						raf = new RandomAccessFile(file.getAbsolutePath(), "rw");
						// Presizes the file to the reported length, which also truncates a longer
						// existing file opened in "rw" mode.
						raf.setLength(fileLength);
						// The stream is copied in 10 KB chunks until read returns -1.
						byte buffer[] = new byte[10240];
						int n;
						while ((n = in.read(buffer)) != -1)
						{
							raf.write(buffer, 0, n);
						}
						raf.close();
						in.close();
						return file;
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					finally
					{
						if (raf != null)
						{
							try
							{
								raf.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
						if (in != null)
						{
							try
							{
								in.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static File downloadFileAtomically(String url, File file)
	{
		File tmp = new File(file.getAbsolutePath() + ".tmp");
		try
		{
			// The session parameter is appended before downloading; the target file name does not
			// depend on it.
			url = url.concat(SessionParams.getAmpersandSParam());
			File result = downloadFile(url, tmp);
			if (result == null)
			{
				tmp.delete();
				return null;
			}
			else if (!result.renameTo(file))
			{
				tmp.delete();
				return null;
			}
			return file;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			tmp.delete();
		}
		return null;
	}
}
