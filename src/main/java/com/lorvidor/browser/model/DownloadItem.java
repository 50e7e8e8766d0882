/*
 * Holds the state of one download: file name, destination, sizes in bytes, id, an int status and a
 * MIME type. getProgress turns the two sizes into a whole percentage.
 */
package com.lorvidor.browser.model;

/**
 * Sizes are byte counts, stored and read back as long.
 */
public class DownloadItem {

	public String mFileName;
	public String mDestination;
	public long mTotalSize;
	public long mDownloadedSize;
	public long mId;
	public int status;
	public String mMimeType;
	
	/**
	 * Each argument goes through its setter, so the constructor and later updates store values the
	 * same way.
	 */
	public DownloadItem(String mFileName, String mDestination, long mTotalSize, long mDownloadedSize,
			long mId, int status, String mMimeType) {
		setFileName(mFileName);
		setDestination(mDestination);
		setTotalSize(mTotalSize);
		setDownloadedSize(mDownloadedSize);
		setId(mId);
		setStatus(status);
		setMimeType(mMimeType);
	}

	/**
	 * The multiplication happens before the division, in long arithmetic. For example, 512
	 * downloaded of 2048 gives 51200 / 2048 = 25, whereas dividing first would truncate to 0. A
	 * total of 0 returns 0 and avoids dividing by zero. A downloaded size larger than the total
	 * yields more than 100.
	 */
	public int getProgress() {
		return (getTotalSize() == 0) ? 0 : (int) (getDownloadedSize() * 100 / getTotalSize());
	}
	
	public int getStatus() {
		return status;
	}
	
	public String getDestination() {
		return mDestination;
	}

	public long getDownloadedSize() {
		return mDownloadedSize;
	}

	public String getFileName() {
		return mFileName;
	}

	public long getId() {
		return mId;
	}

	public String getMimeType() {
		return mMimeType;
	}

	public long getTotalSize() {
		return mTotalSize;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setDestination(String mDestination) {
		this.mDestination = mDestination;
	}

	public void setDownloadedSize(long mDownloadedSize) {
		this.mDownloadedSize = mDownloadedSize;
	}

	public void setFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	public void setId(long mId) {
		this.mId = mId;
	}

	public void setMimeType(String mMimeType) {
		this.mMimeType = mMimeType;
	}

	public void setTotalSize(long mTotalSize) {
		this.mTotalSize = mTotalSize;
	}

	@Override
	public String toString() {
		return "DownloadItem [mFileName=" + mFileName + ", mDestination="
				+ mDestination + ", mTotalSize=" + mTotalSize
				+ ", mDownloadedSize=" + mDownloadedSize + ", mId=" + mId
				+ ", status=" + status + ", mMimeType=" + mMimeType + "]";
	}
	
}
