/*
 * Carries the two AppInfo groups the app center shows, the manager list and the market list, as
 * one Serializable, Jackson-mapped object that ignores unknown JSON properties.
 */
package com.fenlario.activity.appcenter.model;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppInfoListData implements SnsType, Serializable {
	private static final long serialVersionUID = 1L;

	private Group<AppInfo> managerAppInfos; // 我的插件

	private Group<AppInfo> marketAppInfos;	// 云插市场
	
	/**
	 * Either group stays null until its setter runs.
	 */
	public Group<AppInfo> getManagerAppInfos() {
		return managerAppInfos;
	}

	public void setManagerAppInfos(Group<AppInfo> managerAppInfos) {
		this.managerAppInfos = managerAppInfos;
	}

	public Group<AppInfo> getMarketAppInfos() {
		return marketAppInfos;
	}

	public void setMarketAppInfos(Group<AppInfo> marketAppInfos) {
		this.marketAppInfos = marketAppInfos;
	}

}
