/*
 * Holds one book entry as a serializable bean: catalog data from the server (ids, names, author,
 * price, files, pictures, page counts, publisher), a nested list of further BookBean entries, and
 * client-side state such as download progress, selection, delete mode and a View reference. Apart
 * from equals and clean, every method only reads or writes a single field. equals treats two
 * entries as the same book when their ids match, and also accepts a QTBookBean by comparing
 * against the text form of its id.
 */
package com.mivadex.longtiku.bean;

import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public class BookBean implements Serializable {
	/**
	 * Fixed stream version; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 4917464188466152436L;
	private int class_id;
	private String class_name;
	private String id;
	/**
	 * Starts true, while every other boolean flag here starts false.
	 */
	private boolean isDownloadImmediately = true;
	private String name;
	private String author;
	private int size;
	private String dir;
	private String info;
	private String downum;
	private double price;
	private String date;
	private String book_file;
	private String book_file_back;
	private String pic;
	private String bigPic;
	private int version;
	private int run_number;
	/**
	 * Child entries of this book; clean() empties and drops this list.
	 */
	private ArrayList<BookBean> books;
	private String update;
	private String user;
	private boolean buy;
	private int count;
	private boolean delmodel;
	private boolean download;
	/**
	 * Tracks an ongoing download separately from download; no method here keeps the two flags
	 * consistent.
	 */
	private boolean isDownloading;
	// 记录文件下载进度
	private int progress;
	private boolean select;
	private boolean hasNew;
	/**
	 * Starts as the text "0" rather than null, so callers get a value before any count is set.
	 */
	private String PackageCount = "0";
	private boolean hasFeedBack;
	private int packageType;
	private View rl;
	private int read;
	private String downUser;

	/**
	 * Both page counts stay 0 until set.
	 */
	private int total_pages;
	private int free_pages;

	private String bgImg;
	private String userId;
	private String publisher;
	private String publishTime;
	private String bookNum;

	public int getTotal_pages() {
		return total_pages;
	}

	public void setTotal_pages(int total_pages) {
		this.total_pages = total_pages;
	}

	public int getFree_pages() {
		return free_pages;
	}

	public void setFree_pages(int free_pages) {
		this.free_pages = free_pages;
	}

	public String getBgImg() {
		return bgImg;
	}

	public void setBgImg(String bgImg) {
		this.bgImg = bgImg;
	}

	public String getBook_file_back() {
		return book_file_back;
	}

	public void setBook_file_back(String book_file_back) {
		this.book_file_back = book_file_back;
	}

	public String getDownUser() {
		return downUser;
	}

	public void setDownUser(String downUser) {
		this.downUser = downUser;
	}

	/**
	 * Matches on id only: another BookBean is equal when its id string is equal, and a QTBookBean
	 * is equal when String.valueOf of its id equals this id, so id "12" matches a QTBookBean whose
	 * id prints as 12. Any other object, or null, gives false.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof BookBean) {
			BookBean b = (BookBean) o;
			if (getId().equals(b.getId())) {
				return true;
			}
		}
		if (o instanceof QTBookBean) {
			QTBookBean b = (QTBookBean) o;
			if (getId().equals(String.valueOf(b.getId()))) {
				return true;
			}
		}
		return false;
	}

	public View getRl() {
		return rl;
	}

	public void setRl(View rl) {
		this.rl = rl;
	}

	public int getPackageType() {
		return packageType;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}

	public boolean isDownloadImmediately() {
		return isDownloadImmediately;
	}

	public void setDownloadImmediately(boolean isDownloadImmediately) {
		this.isDownloadImmediately = isDownloadImmediately;
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	public void setDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}

	/**
	 * Reads the class_name field; these accessor names drop the underscore, as do getClassid and
	 * setClassid for class_id.
	 */
	public String getClassname() {
		return class_name;
	}

	public void setClassname(String cn) {
		this.class_name = cn;
	}

	public int getClassid() {
		return class_id;
	}

	public void setClassid(int id) {
		this.class_id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getDownum() {
		return downum;
	}

	public void setDownum(String downum) {
		this.downum = downum;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getBook_file() {
		return book_file;
	}

	public void setBook_file(String book_file) {
		this.book_file = book_file;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getBigPic() {
		return bigPic;
	}

	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getRun_number() {
		return run_number;
	}

	public void setRun_number(int run_number) {
		this.run_number = run_number;
	}

	public ArrayList<BookBean> getBooks() {
		return books;
	}

	public void setBooks(ArrayList<BookBean> books) {
		this.books = books;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isBuy() {
		return buy;
	}

	public void setBuy(boolean buy) {
		this.buy = buy;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public boolean isDelmodel() {
		return delmodel;
	}

	public void setDelmodel(boolean delmodel) {
		this.delmodel = delmodel;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * hasNew is exposed as setNewVersion and hasNewVersion instead of the usual getter and setter
	 * names.
	 */
	public void setNewVersion(boolean hasNew) {
		this.hasNew = hasNew;
	}

	public boolean hasNewVersion() {
		return hasNew;
	}

	/**
	 * Clears the list itself before dropping the reference, so any other holder of the same list
	 * also sees it emptied; does nothing when books is already null.
	 */
	public void clean() {
		if (books != null) {
			books.clear();
			books = null;
		}
	}

	public String getPackageCount() {
		return PackageCount;
	}

	public void setPackageCount(String packageCount) {
		PackageCount = packageCount;
	}

	public boolean isHasFeedBack() {
		return hasFeedBack;
	}

	public void setHasFeedBack(boolean hasFeedBack) {
		this.hasFeedBack = hasFeedBack;
	}

	/**
	 * Writes userId, not the separate user field read by getUser, despite the parameter name.
	 */
	public void setUserId(String user) {
		userId = user;
	}

	public String getUserId() {
		return userId;
	}

	public void setPublisher(String publisherString) {
		publisher = publisherString;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublishTime(String time) {
		publishTime = time;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setBookNum(String num) {
		bookNum = num;
	}

	public String getBookNum() {
		return bookNum;
	}

}
