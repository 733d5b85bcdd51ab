/*
 * Serializable record of one download: file name, size, save path, finished flag, source URL and
 * progress. The first two constructors start progress at zero, and the third restores saved
 * progress. The empty constructor leaves every field at its default.
 */
package com.priritra.code.bean;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
	private int id; // ID
	private String file_name;// 文件名称
	/**
	 * file_size is a double, and this class fixes no unit for it.
	 */
	private double file_size;// 文件大小
	private String save_path;// 保存路径
	private int finish_flag;// 是否下载完成标志
	private String download_url;// 下载地址	
	private double completed;//完成度
	private double downloaded;//已经下载量
	
	/**
	 * Leaves id at its default of 0 and starts completed and downloaded at zero.
	 */
	public DownloadInfo(String file_name, double file_size, String save_path,
			int finish_flag, String download_url) {
		super();
		this.file_name = file_name;
		this.file_size = file_size;
		this.save_path = save_path;
		this.finish_flag = finish_flag;
		this.download_url = download_url;
		completed=0;
		downloaded=0;
	}

	public DownloadInfo(int id, String file_name, double file_size,
			String save_path, int finish_flag, String download_url) {
		super();
		this.id = id;
		this.file_name = file_name;
		this.file_size = file_size;
		this.save_path = save_path;
		this.finish_flag = finish_flag;
		this.download_url = download_url;
		completed=0;
		downloaded=0;
	}
	

	/**
	 * Takes every field, including completed and downloaded, so a record can be rebuilt together
	 * with its progress.
	 */
	public DownloadInfo(int id, String file_name, double file_size,
			String save_path, int finish_flag, String download_url,
			double completed, double downloaded) {
		super();
		this.id = id;
		this.file_name = file_name;
		this.file_size = file_size;
		this.save_path = save_path;
		this.finish_flag = finish_flag;
		this.download_url = download_url;
		this.completed = completed;
		this.downloaded = downloaded;
	}

	

	/**
	 * All strings stay null and all numbers stay zero until setters fill them.
	 */
	public DownloadInfo() {
	}
	

	/**
	 * completed and downloaded are only stored here; nothing in this class derives one from the
	 * other or from file_size.
	 */
	public double getCompleted() {
		return completed;
	}

	public void setCompleted(double completed) {
		this.completed = completed;
	}

	public double getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(double downloaded) {
		this.downloaded = downloaded;
	}

	/** get ID */
	public int getId() {
		return id;
	}

	/** set ID */
	public void setId(int id) {
		this.id = id;
	}

	/** get 文件名称 */
	public String getFile_name() {
		return file_name;
	}	

	/** set 文件名称 */
	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	/** get 文件大小 */
	public double getFile_size() {
		return file_size;
	}

	/** set 文件大小 */
	public void setFile_size(double file_size) {
		this.file_size = file_size;
	}

	/** get 保存路径 */
	public String getSave_path() {
		return save_path;
	}

	/** set 保存路径 */
	public void setSave_path(String save_path) {
		this.save_path = save_path;
	}

	/** get 是否下载完成标志 */
	public int getFinish_flag() {
		return finish_flag;
	}

	/** set 是否下载完成标志 */
	public void setFinish_flag(int finish_flag) {
		this.finish_flag = finish_flag;
	}

	/** get 下载地址 */
	public String getDownload_url() {
		return download_url;
	}

	/** set 下载地址 */
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	

	/**
	 * The progress fields completed and downloaded are left out of the text.
	 */
	@Override
	public String toString() {
		return "DownloadInfo [id=" + id + ",file_name=" + file_name + ", file_size="
				+ file_size + ", save_path=" + save_path + ", finish_flag="
				+ finish_flag + ",download_url=" + download_url + "]";
	}
	

}
