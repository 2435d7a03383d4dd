/*
 * Plain Serializable holder pairing an installed PackageInfo with html name, URL, icon and ext
 * strings, all public fields.
 */
package com.fenlario.activity.appcenter.model;

import android.content.pm.PackageInfo;

import java.io.Serializable;

public class InstalledAppInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public PackageInfo mPackageInfo;
    public String htmlName;
    public String htmlUrl;
    public String htmlIcon;
    public String ext;
}
