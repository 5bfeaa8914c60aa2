/*
 * Downloads a question bank's content packages for offline use and resumes from the position saved
 * in an OffLineTikuBean. run calls upload, which first calls preparDownLoad. When no total
 * progress is stored yet, preparDownLoad fetches and unzips update.xml; it then picks the storage
 * directory and restores the package index, byte offset and progress from the bean. upload then
 * fetches each listed package in order into a zip file, writes it from the saved offset, and
 * unzips and deletes it once complete. Along the way it saves progress through DownloadTikuHelper
 * and sends content-resolver change notifications. The bean is the shared state that carries the
 * position from one run to the next.
 */
package com.mivadex.longtiku.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.mivadex.longtiku.bean.OffLineTikuBean;
import com.mivadex.longtiku.bean.XMLBean;
import com.mivadex.longtiku.db.DownloadTikuHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The constructor clears the inherited isStop flag, and upload polls it before each package and on
 * every read, so the loop can end early with state "2".
 */
public class DownloadVideoThread extends BaseThread {
	private OffLineTikuBean tBean;
	private DownloadTikuHelper helper;
	private long zipSize;// 包大小

	private long downloadSize;// 已经下载大小

	private String questionID;

	private String downloadState;

	private String url;// 下载路径

	private String save;// 下载到本地的目录

	private String saveName;

	private int index;// 下载到第几个包

	private String unZipFile;

	private Context context;

	private final String tag = "DownloadVideoThread";

	private AntZipUtil zipUtil;
	
	/**
	 * Each package is worth 10 units, so the value is the package index times 10 plus that
	 * package's tenths.
	 */
	private int progress = 0;// 进度 10个进度
	
	private List<XMLBean> xmlList;
	private static final String TAG = "DownloadVideoThread";

	public DownloadVideoThread(Context context, OffLineTikuBean tBean) {
		isStop = false;
		this.context = context;
		this.tBean = tBean;
		this.questionID = tBean.getQuestionID();
		helper = DownloadTikuHelper.getInstance(context);
		downloadState = tBean.getDownloadState();
		zipUtil = new AntZipUtil();
	}

	@Override
	public void run() {
		Log.e("!!!", "开始下载");
		upload();
	}
	@SuppressLint("NewApi")
	private void upload() {
		preparDownLoad();
		try {
			byte[] bs = new byte[8 * 1024];
			RandomAccessFile saveZip;
			InputStream is;
			// A database write and change notification happen on every fifth read that returns
			// data, not on every read.
			int times = 1;// 每读取5次通知一次UI更新
			Log.i(TAG, "文件数量 :  "+String.valueOf(xmlList.size())+"个");
			// Starts at the index matched from the saved name, so packages finished in earlier
			// runs are skipped.
			for (int i = index; i < xmlList.size(); i++) {
				File saveFile = null;
				if (isStop) {// 暂停
					downloadState = String.valueOf(2);
					break;
				}
				XMLBean bean = xmlList.get(i);
				String version = bean.getVer();
				int p = bean.getPath().lastIndexOf("/");
				String name = bean.getPath().substring(p+1);
				
				// The zip is named after the last segment of the package path and is saved in the
				// same directory it unpacks into.
				saveFile = new File(save, name + "._.zip");
				if(!saveFile.exists()){
					saveFile.createNewFile();
				}
				saveFile.setWritable(true);
				unZipFile = saveFile.toString();
				url = "http://downloads.example/mobile/" + tBean.getQuestionID()+ bean.getPath()+ "._.zip";
				// The saved offset belongs only to package saveName. When the loop reaches a
				// different version, the offset restarts at 0 so the new file is not written from
				// the old package's offset.
				if (!saveName.equals(version)) {// 如果是下一个包就要重新下载
					saveName = version;
					downloadSize = 0;
				}
				zipSize = Http.getContentLength(url);
				// A saved offset equal to the full length, such as 8000 of 8000, restarts that
				// package from 0.
				if(downloadSize == zipSize){
					downloadSize = 0;
				}
				tBean.setSaveName(version);
				tBean.setDownloadSize(String.valueOf(downloadSize));
				tBean.setZipSize(String.valueOf(zipSize));
				HttpEntity entity = Http.breakPointHttpGet(url, downloadSize,
						zipSize);
				// A failed request marks the bean stopped with state "2", and finally then
				// persists that state.
				if (entity == null) {// 请求失败
					downloadState = String.valueOf(2);
					tBean.setDownloadState(downloadState);
					isStop = true;
					break;
				}
				is = entity.getContent();
				long tempSize = downloadSize;
				boolean isComplete = false;
				saveZip = new RandomAccessFile(saveFile, "rw");
				// 写数据
				saveZip.seek(tempSize);
				int len = -1;
				while ((len = is.read(bs)) != -1 && !isStop) {
					saveZip.write(bs, 0, len);
					downloadSize += len;
					if (times / 5 == 1) {
						// For example, at package index 2 with 3000 of 8000 bytes, progress is 20
						// + 3 = 23.
						progress = i * 10 + getProgress(downloadSize, zipSize);// 为了记录是第几个包
						tBean.setProgress(String.valueOf(progress));
						tBean.setDownloadSize(String.valueOf(downloadSize));
						helper.updateTikuProgress(tBean);
						context.getContentResolver().notifyChange(Uri.parse("content://sc_new_tikudown_stateandprogress"), null);
						times = 1;
					}else{
						times++;
					}
				}
				if (entity != null) {
					entity.consumeContent();
				}
				if (is != null) {
					is.close();
				}
				if (saveZip != null) {
					saveZip.close();
				}
				if (isStop) {// 暂停
					downloadState = String.valueOf(2);
				}
				// The stream ended short, so later packages are not attempted; finally saves the
				// offset so the next run resumes inside this package.
				if (!isStop && downloadSize < zipSize) {// 数据流提前结束，包未下载完
					downloadState = String.valueOf(2);
					break;
				}
				if (downloadSize == zipSize) {// 下载好了
					isComplete = true;
					progress = (i * 10 + getProgress(downloadSize, zipSize));// 为了记录是第几个包
					tBean.setProgress(String.valueOf(progress));
					tBean.setDownloadSize(String.valueOf(downloadSize));
					// The zip is deleted only if unzipping succeeded.
					boolean flag = zipUtil.unZip(unZipFile, save, name);
					if (flag) {// 解压完成
						saveFile.delete();
					}
				}
				tBean.setProgress(String.valueOf(progress));
				tBean.setDownloadSize(String.valueOf(downloadSize));
				// State "3" is set only when the last listed package completes in this pass.
				if (i == xmlList.size() - 1 && isComplete) {
					downloadState = String.valueOf(3);
				}
			}
		} catch (Exception e) {
			// Any exception leaves state "2", so finally still saves the reached offset.
			downloadState = String.valueOf(2);
			e.printStackTrace();
		}finally{
			tBean.setDownloadSize(String.valueOf(downloadSize));
			// Only states "2" and "3" are written to the database and announced; any other state
			// leaves the stored record unchanged here.
			if(downloadState.equals(String.valueOf(2))){
				downloadState = String.valueOf(2);
				tBean.setDownloadState(downloadState);
				helper.updateTikuStateAndProgress(tBean);
				context.getContentResolver().notifyChange(Uri.parse("content://sc_new_tikudown_stateandprogress"), null);
				context.getContentResolver().notifyChange(Uri.parse("content://sc_new_tikudown_state"), null);
				Log.i(tag, "下载暂停");
			}else if(downloadState.equals(String.valueOf(3))){
				tBean.setDownloadState(downloadState);
				helper.updateTikuStateAndProgress(tBean);
				context.getContentResolver().notifyChange(Uri.parse("content://sc_new_tikudown_stateandprogress"), null);
				context.getContentResolver().notifyChange(Uri.parse("content://sc_new_tikudown_state"), null);
				Log.i(tag,"下载完成");
			}
		}
	}

	private void preparDownLoad() {
		// A total progress of "0" means the package list has not been fetched yet.
		if(tBean.getAllProgress().equals("0")){// 刚开始下载获取下载进度
			getXML();// 如果更新文件没有下载
		}
		String firstPath = StorageUtil.getDownloadPath(context);
		Log.e(tag, questionID + "-----------");
		save = firstPath + "/" + questionID;
		// Uses the primary download directory if it exists; otherwise it uses the secondary one if
		// that exists; otherwise it creates the primary one.
		File updateFile = new File(save);
		if (!updateFile.exists()) {
			String secondSave = StorageUtil.getDownloadPath2(context) + "/" + questionID;
			File secondFile = new File(secondSave);
			if (!secondFile.exists()) {
				try {
					updateFile.mkdir();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				updateFile = secondFile;
				save = secondSave;
			}
		}
		FileInputStream is = null;
		try {
			xmlList = new ArrayList<XMLBean>();
			is = new FileInputStream(new File(updateFile, "/update.xml"));
			xmlList = Utils.parseXML(is);
		
		} catch (FileNotFoundException e) {
			// A missing update.xml leaves the list empty, so upload's loop does nothing and state
			// "2" is saved.
			downloadState = String.valueOf(2);
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		saveName = tBean.getSaveName();// 读取保存的名字
		// If the saved name matches no package, index keeps its previous value, which is 0 on a
		// fresh thread.
		for (int i = 0; i < xmlList.size(); i++) {
			if (xmlList.get(i).getVer().equals(saveName)) {
				index = i;// 从那一个zip包开始下载
				break;
			}
		}
		String zS = tBean.getZipSize();
		String dS = tBean.getDownloadSize();
		zipSize = Long.parseLong(zS);
		downloadSize = Long.parseLong(dS);
			progress = Integer.parseInt(tBean.getProgress());
	}

	/**
	 * Returns tenths of completion, for example 3000 of 8000 gives 0.375, which gives 3, so the
	 * result stays within 0 to 10 while curr does not exceed all.
	 */
	private int getProgress(long curr, long all) {
		float f = (float) curr / all;
		return (int) (f * 10);
	}

	private void getXML() {// 如果更新文件的url没有解析好
		String path = "http://downloads.example/mobile/" + questionID
				+ "/update.xml._.zip";
		Log.e("DownloadVideoThread", path + "------------");
		HttpClient client = new DefaultHttpClient();
		// Sets 60-second socket and connection timeouts.
		client.getParams().setIntParameter("http.socket.timeout", 60000);
		client.getParams().setIntParameter("http.connection.timeout", 60000);
		HttpGet http = new HttpGet(path);
		File savePath = null;
		FileInputStream is = null;
		try {
			HttpResponse res = client.execute(http);
			int code = res.getStatusLine().getStatusCode();
			if (code / 200 == 1) {
				HttpEntity entity = res.getEntity();
				InputStream inputStream = entity.getContent();
				String p = StorageUtil.getDownloadPath(context);
				// Always saves into the primary download path, even when preparDownLoad later
				// selects the secondary one.
				savePath = new File(p, "/" + questionID);
				if (!savePath.exists()) {
					savePath.mkdirs();
				}
				File seveFile = new File(savePath, "/update.xml._.zip");
				if (!seveFile.exists()) {
					seveFile.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(seveFile);
				byte[] buffer = new byte[8 * 1024];
				int len = -1;
				while ((len = inputStream.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				AntZipUtil zip = new AntZipUtil();
				boolean exZip = zip.unZip(seveFile.toString(),
						savePath.toString(), "/update.xml");
				if (exZip) {
					seveFile.delete();
				}
				File xml = new File(savePath, "/update.xml");
				is = new FileInputStream(xml);
				List<XMLBean> list = Utils.parseXML(is);
				// Sets the total to 10 units per package, for example 4 packages gives 40. An
				// empty list keeps the total at "0", so the next run fetches the list again.
				tBean.setAllProgress(String.valueOf(list.size() * 10));
				if(list.size() == 0){
					return;
				}
				// Starts from the first package's version, so the index lookup in preparDownLoad
				// finds 0.
				tBean.setSaveName(list.get(0).getVer());
				helper.updateTikuStateAndProgress(tBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(is!=null){
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
