/*
 * Holds one network analysis task record: an id, start and end times, a sample count, a status, a
 * network type, a byte total and an RSSI string, all boxed so each may be null. AnalysisDao builds
 * instances through the eight-argument constructor when reading rows and reads each field through
 * the getters when binding a statement.
 */
package com.lenovo.lps.reaper.sdk.db;

public class Analysis {

	/**
	 * 网络分析任务ID
	 */
	private String analysisId;

	/**
	 * 任务执行起始时间
	 */
	private Long startTime = 0L;

	/**
	 * 任务执行结束时间
	 */
	private Long endTime = 0L;

	/**
	 * 本次任务采样数
	 */
	private Integer count = 0;

	/**
	 * 任务执行状态
	 */
	private Integer status = 0;

	/**
	 * 任务使用网络类型
	 */
	private Integer networkType;
	
	/**
	 * Starts at zero like the times, count and status, so a record made with either short
	 * constructor stores 0 in these columns; networkType and rssi have no default and stay null
	 * until set.
	 */
	private Long bytes = 0L;
	
	private String rssi;
	
	public Analysis() {
	}

	public Analysis(String analysisId) {
		this.analysisId = analysisId;
	}

	/**
	 * Argument order matches the table's column order, which AnalysisDao.readEntity relies on;
	 * passing null here overrides the zero defaults.
	 */
	public Analysis(String analysisId, Long startTime, Long endTime,
			Integer count, Integer status, Integer networkType, Long bytes, String rssi) {
		this.analysisId = analysisId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.count = count;
		this.status = status;
		this.networkType = networkType;
		this.bytes = bytes;
		this.rssi = rssi;
	}

	public Long getBytes() {
		return bytes;
	}

	public void setCount(Integer count) {
		this.count = count;
	}


	public void setBytes(Long bytes) {
		this.bytes = bytes;
	}

	public void setRssi(String rssi) {
		this.rssi = rssi;
	}


	public Integer getCount() {
		return count;
	}


	public void setNetworkType(Integer networkType) {
		this.networkType = networkType;
	}


	public Long getEndTime() {
		return endTime;
	}


	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}


	public void setStatus(Integer status) {
		this.status = status;
	}


	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}


	public String getAnalysisId() {
		return analysisId;
	}

	public Integer getNetworkType() {
		return networkType;
	}

	public String getRssi() {
		return rssi;
	}

	public Long getStartTime() {
		return startTime;
	}

	public Integer getStatus() {
		return status;
	}
}
