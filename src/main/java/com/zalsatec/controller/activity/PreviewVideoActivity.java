/*
 * Plays a video, or shows an image for audio files, using either the local copy or a server
 * stream. onCreate adds the session cookie to the stream headers and, when online preview applies,
 * asks the server to prepare playback, closing the page if that fails. onPreviewFailed inflates
 * the player and then initContentViews chooses the source. That source is the local file when
 * online preview doesn't apply or its MD5 matches the entry's hash. Otherwise a loading dialog is
 * shown while a background task resolves the redirect target of the preview router and streams it
 * with the cookie headers. onPause stores the position and onResume restores it, or restarts
 * source selection when nothing was stored.
 */
package com.zalsatec.controller.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppConfig;
import com.zalsatec.AppContext;
import com.zalsatec.controller.BasePreviewActivity;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.net.api.request.OnlinePlayRequest;
import com.zalsatec.net.core.CookieHelper;
import com.zalsatec.net.core.RequestDispatcher;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.util.common.PreviewUrlSuffix;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预览视频的页面
 */
public class PreviewVideoActivity extends BasePreviewActivity
{
	private ImageView audioImage;
	private VideoView videoView;
	/**
	 * -1 means no position is stored; onPause sets it and onResume clears it back to -1.
	 */
	private int savedPosition = -1;
	/**
	 * Flipped on each touch-down to alternate between the two bar actions.
	 */
	private boolean controlsVisible = true;
	private String localPath;
	/**
	 * Sent with the streamed URI so the server sees the same session cookie.
	 */
	private Map<String, String> headers;
	private MediaController mediaController;
	/**
	 * Created only for non-audio files, so the show and dismiss helpers do nothing for audio.
	 */
	private Dialog loadingDialog2;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		headers = new HashMap<String, String>();
		headers.put("Cookie", CookieHelper.getCookie());

		// The same four conditions decide the online branch in initContentViews.
		if (AppConfig.onlinePreviewEnabled && supportsInlinePreview()
				&& !openFileOffline && !isOnlyPreview)
		{
			requestOnlinePlay();
		}
	}
	@Override
	public void onMenuHidden()
	{
		// Reuses onResume so playback continues once the share menu is gone; onResume itself
		// returns early while that menu is showing.
		onResume();
	}

	private void requestOnlinePlay()
	{
		RequestDispatcher
				.execute(new OnlinePlayRequest(fileEntity, new OnlinePlayRequest.ResultListener()
				{

					@Override
					public void onResult(int responseCode, JSONObject response)
					{
						if (responseCode == 200)
						{
							// A 200 response with type "succeed" keeps the page open. A 200 with
							// any other type shows the server message, and any other status shows
							// a generic error; both then finish the activity.
							if (!response.optString("type").equals("succeed"))
							{
								Toast.makeText(PreviewVideoActivity.this, response.optString("message"),
										Toast.LENGTH_SHORT).show();
							}
							else
							{
								return;
							}
						}
						else
						{
							Toast.makeText(PreviewVideoActivity.this, R.string.video_online_play_error,
									Toast.LENGTH_SHORT).show();
						}

						PreviewVideoActivity.this.finish();
					}
				}));
	}

	@Override
	protected void onPreviewReady()
	{
		hideTitleAndBottomBars();
	}

	@Override
	protected void onPreviewFailed()
	{
		hideTitleAndBottomBars();
		// Only the failed path picks a source here; after onPreviewReady nothing starts until
		// onResume runs initContentViews.
		initContentViews();
	}
	private void hideTitleAndBottomBars()
	{
		customViewContainer.setVisibility(View.VISIBLE);
		LayoutInflater.from(this).inflate(R.layout.layout_preview_video, customViewContainer);
		videoView = (VideoView) findViewById(R.id.videoview);
		audioImage = (ImageView) findViewById(R.id.audio_image);
		mediaController= new MediaController(this);
		videoView.setMediaController(mediaController);
		// Past versions use a versioned file name; both paths join the per-user directory and the
		// name with "/".
		localPath = isPastVersion ? PreferenceStore.getInstance().getLocalDir(AppContext.currentUser) + "/"
				+ PreferenceStore.getInstance().getVersionFileName(fileEntity.pathType, fileEntity.versionId, fileEntity.path) : PreferenceStore.getInstance().getLocalDir(
				AppContext.currentUser)
				+ "/" + fileEntity.pathType + fileEntity.path;

		// Audio files get only the image; no touch, prepared or loading-dialog setup happens for
		// them.
		if (FileTypeUtils.isAudio(fileEntity.path))
		{
			audioImage.setVisibility(View.VISIBLE);
		}
		else
		{
			videoView.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if (controlsVisible)
						{
							showBarsAnimated();
						}
						else
						{
							toggleBars();
						}
						controlsVisible = !controlsVisible;
					}
					// Returning false lets the VideoView still handle the touch itself after the
					// bars are switched.
					return false;
				}
			});
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{

				@Override
				public void onPrepared(MediaPlayer mp)
				{
					// The player is prepared, so the loading dialog is closed.
					updateBottomBarVisibility();
				}
			});
			initAnimations();
		}
	}

	private void initAnimations()
	{
		loadingDialog2 = new Dialog(this, R.style.noback_dialog);
		loadingDialog2.setContentView(R.layout.loading_dialog_content_view);
		loadingDialog2.setOwnerActivity(this);
		// Back can cancel the dialog, but touching outside it cannot.
		loadingDialog2.setCancelable(true);
		loadingDialog2.setCanceledOnTouchOutside(false);
		loadingDialog2.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
			}
		});
	}

	/**
	 * Resolves the stream address: it requests the preview router URL plus the suffix and returns
	 * the Location header of a 302 response, or null for any other status. It does network I/O, so
	 * it runs off the UI thread.
	 */
	private String initDownloadingViews() throws IOException
	{
		String realPath = null;
		String urlStr = isFormatSupported().concat(PreviewUrlSuffix.getSuffix());
		URL url = new URL(urlStr);
		// The static setter changes the default for new connections; the instance setter below
		// covers this connection too, so the 302 is seen rather than followed.
		HttpURLConnection.setFollowRedirects(false);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.setDoOutput(false);
		conn.setUseCaches(false);
		conn.setDefaultUseCaches(false);
		conn.setInstanceFollowRedirects(false);
		// Both read and connect time out after 10000 ms; a timeout throws and ends as a null
		// result in the task.
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(10000);

		conn.addRequestProperty("Cookie", CookieHelper.getCookie());

		try
		{
			if (conn.getResponseCode() == 302)
			{
				realPath = conn.getHeaderField("Location");
			}
		}
		finally
		{
			// Disconnect runs in finally even when reading the response code throws.
			conn.disconnect();
		}

		return realPath;
	}

	private void initBottomBars()
	{
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
		{
			protected String doInBackground(Void... arg0)
			{
				String realUrl = null;
					try
					{
						realUrl = initDownloadingViews();
					}
					catch (Exception e)
					{
						// Any failure is logged and leaves realUrl null, which onPostExecute
						// treats as an error.
						Log.e("LenovoBox",e.getMessage(), e);
					}
				return realUrl;
			}

			@Override
			protected void onPostExecute(String result)
			{
				// A resolved URL is streamed with the cookie headers, and the dialog closes when
				// the player is prepared. An empty result closes the dialog and shows the error
				// toast.
				if (!TextUtils.isEmpty(result))
				{
					videoView.setVideoURI(Uri.parse(result), headers);
					videoView.start();
				}
				else
				{
					updateBottomBarVisibility();
					Toast.makeText(PreviewVideoActivity.this, R.string.video_online_play_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		task.execute();
	}
	
	private void readIntentExtras()
	{
		if (videoView != null)
		{
			// Local playback, used when online preview doesn't apply or the local copy is current.
			videoView.setVideoPath(localPath);
			videoView.start();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (videoView != null)
		{
			videoView.stopPlayback();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (videoView != null)
		{
			savedPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// While the share menu is open nothing resumes; onMenuHidden calls onResume again
		// afterwards.
		if (shareLinkMenu.isShowing())
		{
			return;
		}
		// After a pause, playback resumes at the stored position. Without one, as on the first
		// resume after setup, the source is chosen anew; before the views exist videoView is null
		// and nothing happens.
		if (savedPosition >= 0 && videoView != null)
		{
			videoView.resume();
			videoView.seekTo(savedPosition);
			savedPosition = -1;
		}
		else if (videoView != null)
		{

			videoView.stopPlayback();
			initContentViews();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
	/**
	 * 视频准备完成后关闭加载遮罩框
	 */
	public void updateBottomBarVisibility()
	{
		if(loadingDialog2!=null && loadingDialog2.isShowing()) {
			// Errors from dismiss are swallowed so closing the dialog can't crash the page.
			try{
				loadingDialog2.dismiss();
			}catch(Exception e){

			}

		}
	}

	/**
	 * 显示加载遮罩框
	 */
	public void isPreviewable(){
		if(loadingDialog2!=null && !loadingDialog2.isShowing()){
			loadingDialog2.show();
		}
	}

	/**
	 * 判断是否可以进行显示，决定走线上还是线下显示
	 */
	private void initContentViews()
	{
		if (videoView == null) {
            return;
        }
        if (!AppConfig.onlinePreviewEnabled || !supportsInlinePreview()
                || openFileOffline || isOnlyPreview) {
            readIntentExtras();
            return;
        }
		File toOpen = new File(localPath);
		if (toOpen.exists())
		{
			// Only a local copy whose MD5 equals fileEntity.hash is played; a missing or different
			// file falls through to the online stream.
			String md5 = FileHashUtils.getMd5(toOpen);
			if (md5.equals(fileEntity.hash))
			{
				readIntentExtras();
				return;
			}
		}
		isPreviewable();
		initBottomBars();

	}
	private String isFormatSupported(){
		// The file path is passed through StringUtils.encode twice before it goes into the query
		// string.
		String urlStr = DynamicUrlConfig.getInstance().getServerUrl() +
				"/preview_router?type=av&root=databox&path=/" + StringUtils.encode(StringUtils.encode(fileEntity.path)) +
				"&path_type=" + fileEntity.pathType +
				"&prefix_neid=" + fileEntity.prefixNeid +
				"&rev=" + fileEntity.rev +
				"&neid=" + fileEntity.neid;
		return urlStr;
	}


}
