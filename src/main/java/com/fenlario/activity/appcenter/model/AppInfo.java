/*
 * Describes one app center entry as an ORMLite row in the app_info table and as a Serializable,
 * Jackson-mapped object that skips unknown JSON properties. Fields with a DatabaseField annotation
 * map to the named columns. ipUrl, positionXY and packageInfo have none and are not stored in the
 * table. The market adapter reads azUrl, miLogo, appName and appTypeName to build a row, and reads
 * and writes appState to switch between download and install.
 */
package com.fenlario.activity.appcenter.model;

import android.content.pm.PackageInfo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@DatabaseTable(tableName = "app_info")
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppInfo implements SnsType, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Generated by ORMLite on insert; the boxed Long stays null until the row is stored.
	 */
	@DatabaseField(generatedId = true)
	private Long id;
	
	@DatabaseField(columnName = "uuid")
	private String uuid;

	@DatabaseField(columnName = "packagename")
	private String packageName;
	
	@DatabaseField(columnName = "appname")
	private String appName;
	
	@DatabaseField(columnName = "apptypename")
	private String appTypeName;
	
	/**
	 * The market adapter takes this URL's last path segment as the APK's file name in the plugin
	 * cache.
	 */
	@DatabaseField(columnName = "azurl")
	private String azUrl;
	
	@DatabaseField(columnName = "ext")
	private String ext;
	
	@DatabaseField(columnName = "iconresId")
	private int iconResId;
	
	/**
	 * Passed to the photo loader as the source of the row icon.
	 */
	@DatabaseField(columnName = "milogo")
	private String miLogo;
	
	@DatabaseField(columnName = "positionx")
	private int positionx;
	
	@DatabaseField(columnName = "positiony")
	private int positiony;
	
	@DatabaseField(columnName = "position")
	private int position;
	
	@DatabaseField(columnName = "memberid")
	private int memberId;
	
	/**
	 * Compared with the AppHelper state constants; the adapter sets it to the downloaded state
	 * once the APK is cached.
	 */
	@DatabaseField(columnName = "appstate")
	private int appState;
	
	@DatabaseField(columnName = "isapp")
	private boolean isApp;
	
	private String ipUrl;

	/**
	 * Starts as a two-element zero array. The getter returns this same array, so a caller's writes
	 * change the entity, while the setter replaces the reference.
	 */
	private int[] positionXY = new int[2];
	
	/**
	 * Public, and also reachable through its getter and setter.
	 */
	public PackageInfo packageInfo;
	
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppTypeName() {
		return appTypeName;
	}

	public void setAppTypeName(String appTypeName) {
		this.appTypeName = appTypeName;
	}

	public String getAzUrl() {
		return azUrl;
	}

	public void setAzUrl(String azUrl) {
		this.azUrl = azUrl;
	}

	public String getIpUrl() {
		return ipUrl;
	}

	public void setIpUrl(String ipUrl) {
		this.ipUrl = ipUrl;
	}

	public boolean isApp() {
		return isApp;
	}

	/**
	 * Setter for isApp, named without the is prefix.
	 */
	public void setApp(boolean isApp) {
		this.isApp = isApp;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public String getMiLogo() {
		return miLogo;
	}

	public void setMiLogo(String miLogo) {
		this.miLogo = miLogo;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public int getPositionx() {
		return positionx;
	}

	public void setPositionx(int positionx) {
		this.positionx = positionx;
	}

	public int getPositiony() {
		return positiony;
	}

	public void setPositiony(int positiony) {
		this.positiony = positiony;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int[] getPositionXY() {
		return positionXY;
	}

	public void setPositionXY(int[] positionXY) {
		this.positionXY = positionXY;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public int getAppState() {
		return appState;
	}

	public void setAppState(int appState) {
		this.appState = appState;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public PackageInfo getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}
	
}
