/*
 * Plays an audio or video file either from its downloaded copy or by streaming it from the server,
 * waiting for server-side transcoding when needed. When the streaming conditions in onCreate hold,
 * canPlay is cleared and checkVideoState runs by name; a 302 leads to polling the redirect
 * location every five seconds through transcodeHandler while it answers 404, until a 200 sets
 * canPlay and starts playback. Playback, reached by name through invokePlayVideo, uses the local
 * copy when its hash equals currentFile.hash, and otherwise resolves the preview_router address's
 * redirects off the main thread and streams the final one. onPause and onResume keep the position
 * in savedPosition.
 */
package com.zalreren.previewmudule.controller.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.SessionParams;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.CheckVideoStatePrivateTask;
import com.zalsatec.professionnetwork.request2.CheckVideoStateTask;
import com.zalsatec.professionnetwork.request2.GetVideoStateOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalreren.previewmudule.R;
import com.zalreren.previewmudule.controller.BasePreviewActivity;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class PreviewVideoActivity extends BasePreviewActivity {

	private VideoView videoView;
	private ImageView audioImage;
	private ProgressBar progressBar;
	private RelativeLayout transcodingLayout;
	private MediaController mediaController;
	private String localPath;
	/**
	 * 视频转码图片
	 */
	private ImageView transcodingImage;
	/**
	 * 视频转码的文字
	 */
	private TextView transcodingText;
	/**
	 * 跟随302重定向后得到的播放地址
	 */
	private String streamUrl;
	/**
	 * checkVideoState 302 返回的地址
	 */
	private String redirectLocation;
	
	/**
	 * Position saved in onPause; -1 means nothing to restore, which makes onResume restart
	 * playback instead of seeking.
	 */
	private int savedPosition = -1;

	/**
	 * Chooses which header/footer call the next tap makes; it flips on each ACTION_DOWN, so the
	 * first tap calls showHeaderFooter.
	 */
	private boolean controlsVisible = true;
	/**
	 * Gates playVideopublic; cleared while the server check or transcoding is pending and set
	 * again when a poll returns 200.
	 */
	private boolean canPlay = true;

	/**
	 * Message 1001 is the poll timer: pollTranscodeState posts it with a 5000 ms delay and this
	 * handler runs the next poll; onDestroy removes any still pending.
	 */
	private Handler transcodeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				pollTranscodeState();
			}

			super.handleMessage(msg);
		}
	};

    /**
     * Asks the stored redirect location for the transcode state. Example: a first 404 shows the
     * transcoding layout and GIF, a second 404 five seconds later only reschedules, and a 200
     * after that hides the layout and plays.
     */
    private void pollTranscodeState() {
        RequestEngine.submit(new GetVideoStateOperation(redirectLocation, new GetVideoStateOperation.GetVideoStateCallback() {
            @Override
            public void onResult(int code, JSONObject json) {
                // A poll answered after onDestroy neither touches the screen nor polls again.
                if (isDestroyed()) {
                    return;
                }
                if (code == 200) { //代表视频转换好了，可以直接播放了
                    transcodingLayout.setVisibility(View.INVISIBLE);
                    canPlay = true;
                    invokePlayVideo();
                } else if (code == 404) {
                    // GONE holds only before the first 404; once shown the layout is VISIBLE, so
                    // the GIF is loaded once.
                    if(transcodingLayout.getVisibility() == View.GONE) { //代表没有显示转换界面过
                        transcodingLayout.setVisibility(View.VISIBLE);

                        Glide.with(PreviewVideoActivity.this).asGif().load(R.drawable.video_loading)
                                .listener(new RequestListener<GifDrawable>() {
									@Override
									public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// The caption appears only once the GIF is ready,
												// keeping text from showing over an empty image.
												transcodingText.setVisibility(View.VISIBLE);
											}
										});

										// Returning false lets Glide still put the drawable into
										// transcodingImage.
										return false;
									}

									@Override
									public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
										return false;
									}
								}).into(transcodingImage);
                    }
                    transcodeHandler.sendEmptyMessageDelayed(1001, 5000);
                } else {
                    // A poll with no answer (0, null) shows the play error, as the first check does.
                    Toast.makeText(PreviewVideoActivity.this, json != null ? json.optString("message") : getString(R.string.video_online_play_error), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }));
    }

	/**
	 * Inflates the player layout and sets localPath to where the download is stored. It must run
	 * before any play call, since those use videoView and localPath.
	 */
	private void init() {
		customView.setVisibility(View.VISIBLE);

		View.inflate(this, R.layout.layout_preview_video_preview, customView);
		videoView = (VideoView) findViewById(R.id.videoview);
		audioImage = (ImageView) findViewById(R.id.audio_image);
		progressBar = (ProgressBar) findViewById(R.id.pb_will_visible);

		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);

		transcodingLayout = (RelativeLayout) customView.findViewById(R.id.rl_video_transcodview);
		transcodingImage = (ImageView) customView.findViewById(R.id.transcoding_image);
		transcodingText = (TextView) customView.findViewById(R.id.transcoding_text);

		if (mIsPastVersionPreview) {
			localPath =
					PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId)
							+ "/"
							+ PreferenceStore.getInstance().getPastVersionDownloadPosition(
							currentFile.pathType, currentFile.version, currentFile.path);
		} else {
			localPath =
					PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId)
							+ "/"
							+ currentFile.pathType + currentFile.path;
		}

		// Audio shows a static image and gets neither the touch nor the prepared listener; video
		// gets both.
		if (FileTypeUtils.isAudioExtension(currentFile.path)) {
			this.audioImage.setVisibility(View.VISIBLE);
		} else {
			this.videoView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (controlsVisible) {
							showHeaderFooter();
						} else {
							dismissHeaderFooter();
						}
						controlsVisible = !controlsVisible;
					}
					// Returning false leaves the touch unconsumed, so the VideoView still handles
					// it for its MediaController.
					return false;
				}
			});
			this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// The progress shown before streaming is hidden once the player is prepared.
					dismissProgress();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Pending polls are dropped before teardown; the isDestroyed check in the poll callback
		// covers a request already in flight.
		transcodeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		if (videoView != null) {
			videoView.stopPlayback();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (videoView != null) {
			// Stores the position so onResume can seek back to it after the pause.
			savedPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back from a pause resumes at the saved spot and resets the marker; without a
		// saved position the player is stopped and playback starts anew.
		if (savedPosition >= 0 && videoView != null) {
			videoView.resume();
			videoView.seekTo(savedPosition);
			savedPosition = -1;
		} else if (videoView != null) {
			videoView.stopPlayback();
            invokePlayVideo();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Only cases that may stream check the server first; canPlay stays false until a poll
        // returns 200, blocking playVideopublic meanwhile.
        if (AppConstants.enableFlagD && CommonUtils.isSdkGreaterThan17() &&
                !mOpenLocalFile && !mIsOnlyPreview) {
            canPlay = false;
            ActivityLauncher.invokeMethod(this,"checkVideoState");
        }
	}

	@Override
	public void dismissProgress() {
		progressBar.setVisibility(View.GONE);
	}

	private void openUrl() {
		// The redirect lookup does network I/O, so it runs in doInBackground; any exception is
		// logged and becomes null, which onPostExecute turns into the play-error toast.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				try {
					return resolveRedirect((String) ActivityLauncher.invokeMethod(PreviewVideoActivity.this,"buildURI"));
				} catch (Exception e) {
					Log.e("LenovoBox", e.getMessage(), e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(String uri) {
				if (!TextUtils.isEmpty(uri)) {
					videoView.setVideoURI(Uri.parse(uri));
					videoView.start();
				} else {
					dismissProgress();
					Toast.makeText(PreviewVideoActivity.this, R.string.video_online_play_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * Same choice as playVideopublic but without the canPlay gate: a local copy is played only
	 * when its hash equals currentFile.hash, while a stale or missing copy shows progress and
	 * streams.
	 */
	public void playVideoprivate60() {
		if (videoView != null) {
			if (AppConstants.enableFlagD&& CommonUtils.isSdkGreaterThan17() &&
                    !mOpenLocalFile&&!mIsOnlyPreview) {
				File file = new File(localPath);
				if (file.exists()) {
					String eTag = FileHashUtils.computeFileHash(file);
					if (eTag.equals(currentFile.hash)) {
						playLocalFile();
					} else {
						showProgress();
						openUrl();
					}
				} else {
					showProgress();
					openUrl();
				}
			} else {
				// When the streaming conditions do not hold, localPath is played as it is.
				playLocalFile();
			}
		}
	}

	public void playVideopublic() {
		if (videoView != null && canPlay) {
			if (AppConstants.enableFlagD&& CommonUtils.isSdkGreaterThan17() &&
                    !mOpenLocalFile&&!mIsOnlyPreview) {
				File file = new File(localPath);
				if (file.exists()) {
					String eTag = FileHashUtils.computeFileHash(file);
					if (eTag.equals(currentFile.hash)) {
						playLocalFile();
					} else {
						showProgress();
						openUrl();
					}
				} else {
					showProgress();
					openUrl();
				}
			} else {
				playLocalFile();
			}
		}
	}

	private void playLocalFile() {
		if (videoView != null) {
			videoView.setVideoPath(localPath);
			videoView.start();
		}
	}

	private void invokePlayVideo() {
		ActivityLauncher.invokeMethod(this,"playVideo");
	}

	@Override
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void startPreview() {
		init();
	}

	@Override
	protected void onPreviewFileDownloaded() {
		init();
        invokePlayVideo();
	}

	/**
	 * Follows 302 responses by hand, sending the session cookie and client user agent on each hop,
	 * with 10 s connect and read timeouts. Each nested call overwrites the streamUrl field, so the
	 * outer call returns the last address: A 302 to B, B 302 to C, C 200 gives C. Any other
	 * status, 301 included, ends the chain at the current address.
	 */
	private String resolveRedirect(final String url) throws IOException, NoSuchAlgorithmException, KeyManagementException {
		URL httpURL = new URL(url);
		// Automatic redirects are off both globally and per connection so the 302 and its Location
		// header reach this code.
		HttpURLConnection.setFollowRedirects(false);
		HttpURLConnection httpURLConnection = (HttpURLConnection) httpURL.openConnection();

		httpURLConnection.setRequestMethod("GET");
		httpURLConnection.setDoInput(true);
		httpURLConnection.setDoOutput(false);
		httpURLConnection.setUseCaches(false);
		httpURLConnection.setDefaultUseCaches(false);
		httpURLConnection.setInstanceFollowRedirects(false);
		httpURLConnection.setReadTimeout(10000);
		httpURLConnection.setConnectTimeout(10000);
		httpURLConnection.addRequestProperty("Cookie", HttpApi.getCookieHeader());
		httpURLConnection.addRequestProperty("User-agent", HttpApi.getClientInfo());

		streamUrl = url;
		try {
			if (httpURLConnection.getResponseCode() == 302) {
				streamUrl = httpURLConnection.getHeaderField("Location");
				resolveRedirect(streamUrl);
			}
		} finally {
			// Runs even when getResponseCode throws, and only after any nested hop has finished.
			httpURLConnection.disconnect();
		}

		return streamUrl;
	}



    /**
     * The path is encoded twice here and once in buildURIpublic; this variant also adds nsid and
     * the SessionParams parameter.
     */
    public String buildURIprivate60() {
        String url = DynamicUrlConfig.getInstance().getMasterURIForVersion() + "/preview_router?type=av&root=databox&path=/"
                + StringUtils.encodePathSegments(StringUtils.encodePathSegments(currentFile.path)) + "&path_type=" + currentFile.pathType
                +"&prefix_neid="+currentFile.prefix_neid+""+currentFile.rev+"&neid="+currentFile.neid+"&nsid="+currentFile.nsid;

        return url.concat(SessionParams.getAmpersandSParam());
    }

    public String buildURIpublic() {
        String url = DynamicUrlConfig.getInstance().getMasterURIForVersion() + "/preview_router?type=av&root=databox&path=/"
                + StringUtils.encodePathSegments(currentFile.path) + "&path_type="
                + currentFile.pathType+ "&prefix_neid=" + currentFile.prefix_neid
                + "" + currentFile.rev +"&neid="+ currentFile.neid;
        return url;
    }

    /**
     * A 200 whose type is not succeed shows the server message and closes; a 200 with succeed does
     * nothing further here; any other code shows the generic error and closes.
     */
    public void checkVideoStateprivate60() {
        CheckVideoStatePrivateTask.ResultListener resultListener = new CheckVideoStatePrivateTask.ResultListener() {

            @Override
            public void onResult(int type, JSONObject result) {
                if (type == 200) { //code = 200, 代表视频已经转好码
                    if (!result.optString("type").equals("succeed")) {
                        Toast.makeText(PreviewVideoActivity.this, result.optString("message"), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } else {
                    Toast.makeText(PreviewVideoActivity.this, R.string.video_online_play_error,
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };

        CheckVideoStatePrivateTask checkVideoStateTask = new CheckVideoStatePrivateTask(currentFile, resultListener);
        RequestEngine.submit(checkVideoStateTask);
    }


    /**
     * A 302 stores Location and starts the first poll; any other answer closes the screen after a
     * toast with the server message, or the generic error when the message is empty or the result
     * is null.
     */
    public void checkVideoStatepublic() {
        CheckVideoStateTask.ResultListener resultListener = new CheckVideoStateTask.ResultListener() {

            @Override
            public void onResult(int type, JSONObject result) {
                if (type == 302) { //重定向，根据location链接查询转码状态
                    redirectLocation = result.optString("Location");
                    pollTranscodeState();
                } else {
                    String message = "";
                    if (null!=result) {
                        message = result.optString("message");
                        if (!StringUtils.isEmpty(message)) {
                            ContextBase.getInstance().showToastShort(message);
                        }else{
                            ContextBase.getInstance().showToastShort(
                                    R.string.video_online_play_error);
                        }
                    }else{
                        ContextBase.getInstance().showToastShort(R.string.video_online_play_error);
                    }

                    finish();
                }
            }
        };

        CheckVideoStateTask checkVideoStateTask = new CheckVideoStateTask(currentFile,
                resultListener);
        RequestEngine.submit(checkVideoStateTask);
    }
}
