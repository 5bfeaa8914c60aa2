/*
 * Downloads a new APK to a fixed local file name, shows progress on a round progress bar, checks
 * the file's MD5 against a stored value and then starts installation. A persisted app state string
 * tracks the download: "1" is written when a download starts, "2" when it finishes, and "0"
 * whenever the file is deleted or the download fails. On creation, state "2" with a file that
 * still matches its MD5 skips the download and only animates the bar to 100. Any other case clears
 * the old file and calls DownLoadApk. onFinish and onException post their view changes to a view's
 * queue, and a ten-second check offers a restart banner if no progress value has been applied.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.net.DownloadListener;
import com.mivadex.longtiku.net.FileDownloader;
import com.mivadex.longtiku.util.AppUpgrade;
import com.mivadex.longtiku.util.ITask;
import com.mivadex.longtiku.util.MD5Util;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.TaskManagerFactory;
import com.mivadex.longtiku.view.RoundProgressBar;

import java.io.File;

public class AppUpdateActivity extends Activity {

	private Button install_button;
	private RoundProgressBar pb;
	private Button reload_button;
	private Activity mContext;
	private TextView tv_download_state;
	/**
	 * True until the first progress callback, which animates the bar from 0 up to its size instead
	 * of jumping there.
	 */
	private boolean animateShow = true;
	/**
	 * True while that fill animation runs; progress callbacks that arrive meanwhile are dropped so
	 * they do not fight the animation.
	 */
	private boolean isShowing = false;
	private LinearLayout ll_reload_line;
	private TranslateAnimation mShowTop,mHiddenTop;
	/**
	 * Whether the restart banner is showing, so the delayed check in DownLoadApk does not slide it
	 * in a second time.
	 */
	private boolean topShow = false;
	private TextView tv_reload;
	private TextView tv_ignore;
	/**
	 * Loaded from SharedUtil in onCreate; also the key passed to FileDownloader's pause and
	 * deleteFile.
	 */
	private String url;

	private String Tag ="AppUpdateActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_upgrade_app);

		View topView = findViewById(R.id.top_view);
		TextView top_title = (TextView) topView.findViewById(R.id.top_title);
		top_title.setText("更新");
		// Without this extra, which defaults to false, no back arrow is shown in the header.
		boolean b = getIntent().getBooleanExtra("canGoBack", false);
		if(b) {
			ImageView top_left = (ImageView) topView.findViewById(R.id.top_left);
			top_left.setVisibility(View.VISIBLE);
			top_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		pb = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		pb.setProgress(0);
		tv_download_state = (TextView) findViewById(R.id.tv_download_state);
		tv_download_state.setText("正在下载..");
		install_button = (Button) findViewById(R.id.install_button);
		install_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				installNewPackage();
			}
		});
		reload_button = (Button) findViewById(R.id.reload_button);
		reload_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the label set after verification or a checksum failure deletes the file
				// first; after an exception the button shows a different label, so the existing
				// file is kept.
				if(reload_button.getText().equals("重新下载")) {
					FileDownloader.createFileDownloader(mContext).deleteFile(url);
				}
				install_button.setVisibility(View.INVISIBLE);
				reload_button.setVisibility(View.INVISIBLE);
				tv_download_state.setText("正在下载..");

				// Resets the state to "0" before DownLoadApk writes "1".
				SharedUtil.setAppState(mContext, "0");
				pb.setProgress(0);
				DownLoadApk();
			}
		});

		// Slides the banner up by its own height over 500 ms; mShowTop below does the reverse.
		mHiddenTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenTop.setDuration(500);

		mShowTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0f);
		mShowTop.setDuration(500);
		ll_reload_line = (LinearLayout) findViewById(R.id.ll_reload_line);
		tv_reload = (TextView) findViewById(R.id.tv_reload);
		tv_reload.setText(Html.fromHtml( "<font color=#000000>下载不动？</font><font color=#0568cc>"+"戳这里"+"</font>"));
		tv_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Always a full restart: hides the banner, deletes the file and downloads from
				// zero, the same steps as the reload button's restart path.
				ll_reload_line.startAnimation(mHiddenTop);
				ll_reload_line.setVisibility(View.GONE);
				topShow = false;

				FileDownloader.createFileDownloader(mContext).deleteFile(url);
				install_button.setVisibility(View.INVISIBLE);
				reload_button.setVisibility(View.INVISIBLE);
				tv_download_state.setText("正在下载..");
				SharedUtil.setAppState(mContext, "0");
				pb.setProgress(0);
				DownLoadApk();
			}
		});

		tv_ignore = (TextView) findViewById(R.id.tv_ignore);
		tv_ignore.setText("忽略");
		tv_ignore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_reload_line.startAnimation(mHiddenTop);
				ll_reload_line.setVisibility(View.GONE);
				topShow = false;
			}
		});

		url = SharedUtil.getNewVersionUrl(mContext);
		// Only a run that recorded a finished download looks for an existing file.
		if(SharedUtil.getAppState(mContext).equals("2")) {
			File apkFile = new File(FileDownloader.mLocalDataPath(mContext)+"lfina.apk");
			if(apkFile != null && apkFile.exists()) {
				// A checksum match skips the download: after 750 ms the bar animates to 100, and
				// the animation then shows the buttons and launches the installer. The return
				// keeps DownLoadApk from running.
				if(MD5Util.checkMd5FromFile(apkFile, SharedUtil.getFileMd5(mContext))) {
					pb.postDelayed(new Runnable() {
						@Override
						public void run() {
							showDownCompleteAnimate(100);
						}
					}, 750);
					return;
				} else {
					// For a mismatched or missing file, any running download for the url is
					// paused, the file deleted and the state reset, then execution falls through
					// to DownLoadApk.
					FileDownloader.createFileDownloader(mContext).pause(url);
					FileDownloader.createFileDownloader(mContext).deleteFile(url);
					SharedUtil.setAppState(mContext, "0");
				}
			} else {
				FileDownloader.createFileDownloader(mContext).pause(url);
				FileDownloader.createFileDownloader(mContext).deleteFile(url);
				SharedUtil.setAppState(mContext, "0");
			}
		}
		DownLoadApk();
	}
	
	/**
	 * Queues a task that steps the bar from 0 to percent with a 20 ms sleep per step, so 100 takes
	 * 101 steps, about 2 s. It then posts the verified text, the buttons and the install request.
	 */
	private void showDownCompleteAnimate(final int percent) {
		TaskManagerFactory.createDownloadTaskManager().addTask(new ITask() {
			@Override
			public void onTaskNumChanged(int i) {}
			@Override
			public void execute() {
					for (int i = 0; i <= percent; ) {
						pb.setProgress(i);
						try {
							Thread.sleep(20);
						} catch (Exception e) {
							e.printStackTrace();
						}
						i++;
					}
					pb.post(new Runnable() {
						@Override
						public void run() {
							tv_download_state.setText("校验完毕");
							install_button.setVisibility(View.VISIBLE);
							reload_button.setVisibility(View.VISIBLE);
							reload_button.setText("重新下载");
							installNewPackage();
						}
					});
				}
		});
	}

	/**
	 * Highest progress value applied by a callback; reset to 0 in DownLoadApk and read by the
	 * ten-second banner check.
	 */
	private int current_down = 0;
	/**
	 * 安装新版本软件
	 */
	private void installNewPackage() {
		AppUpgrade.getInstance(mContext, null).installNewPackage();
	}

	/**
	 * Compares the fixed-name file's MD5 with the stored value. On a match, after 750 ms it shows
	 * the verified text and both buttons and launches the installer. On a mismatch or a missing
	 * file it deletes the file, resets the state to "0", hides install, offers a restart and
	 * zeroes the bar.
	 */
	private void checkMd5(final String url) {
		File apkFile = new File(FileDownloader.mLocalDataPath(mContext)+"lfina.apk");
		if(apkFile != null && apkFile.exists()) {
			if(MD5Util.checkMd5FromFile(apkFile, SharedUtil.getFileMd5(mContext))) {
				pb.postDelayed(new Runnable() {
					@Override
					public void run() {
						tv_download_state.setText("校验完毕");
						install_button.setVisibility(View.VISIBLE);
						reload_button.setVisibility(View.VISIBLE);
						reload_button.setText("重新下载");
						installNewPackage();
					}
				}, 750);
			} else {
				tv_download_state.setText("文件有误，请重新下载");
				FileDownloader.createFileDownloader(mContext).deleteFile(url);
				SharedUtil.setAppState(mContext, "0");
				install_button.setVisibility(View.GONE);
				reload_button.setVisibility(View.VISIBLE);
				reload_button.setText("重新下载");
				pb.setProgress(0);
			}
		} else {
			tv_download_state.setText("文件有误，请重新下载");
			FileDownloader.createFileDownloader(mContext).deleteFile(url);
			SharedUtil.setAppState(mContext, "0");
			install_button.setVisibility(View.GONE);
			reload_button.setVisibility(View.VISIBLE);
			reload_button.setText("重新下载");
			pb.setProgress(0);
		}
	}

	private void DownLoadApk() {
		// "1" marks a download in progress, so a new onCreate does not take it for a finished
		// file, because it only checks for "2".
		SharedUtil.setAppState(mContext, "1");
		final FileDownloader downloader = FileDownloader.createFileDownloader(mContext);
		current_down = 0;
		downloader.download(mContext, url, "lfina.apk", new DownloadListener() {
			@Override
			public void onFinish() {
				install_button.post(new Runnable() {
					@Override
					public void run() {
						// Completion is recorded before verification; checkMd5 writes "0" again if
						// the checksum fails.
						SharedUtil.setAppState(mContext, "2");
						tv_download_state.setText("下载完成，正在校验...");
						checkMd5(url);
					}
				});
			}

			@Override
			public void onException(Exception ex) {
				downloader.pause(url);
				SharedUtil.setAppState(mContext, "0");
				Log.e(Tag, "下载暂停");
				install_button.post(new Runnable() {
					@Override
					public void run() {
						tv_download_state.setText("下载暂停");
						install_button.setVisibility(View.GONE);
						reload_button.setVisibility(View.VISIBLE);
						reload_button.setText("继续下载");
					}
				});
			}

			@Override
			public void onDownloadSize(int size) {
				// The first report only starts the animation. For example, a first size of 30
				// animates 0..30 in 31 steps of 20 ms. After that, a size is applied only when it
				// exceeds current_down and no animation is running.
				if(animateShow) {
					animateShow = false;
					isShowing = true;
					showDownAnimate(size);
				} else if(size > current_down) {
					if(!isShowing) {
						Log.i(Tag,"下载进度"+size);
						current_down = size;
						pb.setProgress(current_down);
					}
				}
			}
			
			private void showDownAnimate(final int start) {
				TaskManagerFactory.createDownloadTaskManager().addTask(new ITask() {
					@Override
					public void onTaskNumChanged(int i) {}
					@Override
					public void execute() {
							for (int i = 0; i <= start; ) {
								pb.setProgress(i);
								try {
									Thread.sleep(20);
								} catch (Exception e) {
									e.printStackTrace();
								}
								i++;
							}
							isShowing = false;
							// A first report of 100 means the download had already finished, so
							// this path records completion and runs verification itself.
							if(start == 100) {
								pb.post(new Runnable() {
									@Override
									public void run() {
										SharedUtil.setAppState(mContext, "2");
										tv_download_state.setText("下载完成");
										checkMd5(url);
									}
								});
							}
						}
				});
			}
		}, true);
		// Ten seconds after starting, the banner slides in if no progress value has been applied
		// and it is not already shown.
		ll_reload_line.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(current_down == 0 && !topShow) {
					topShow = true;
					ll_reload_line.startAnimation(mShowTop);
					ll_reload_line.setVisibility(View.VISIBLE);
				}
			}
		},10*1000);
	}
}
