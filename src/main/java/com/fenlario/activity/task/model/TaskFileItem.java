/*
 * Describes one uploaded task file as a plain serializable bean that Jackson fills through its
 * setters, skipping unknown JSON properties. Two static helpers classify a file extension by
 * checking whether it appears in an Android string-array resource, one array for attachments and
 * one for pictures. They need a Context only to reach those resources and keep no state between
 * calls.
 */
package com.fenlario.activity.task.model;

import android.content.Context;

import com.tarena.car.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 任务文件上传
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class TaskFileItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The fields are package-private, so other classes in this package can read and write them
	 * directly without going through the accessors.
	 */
	int id;
	int categoryId;
	int createMbrId;//上传人id
	String createMbrName;
	int extId;
	/**
	 * The size is held in an int, so it can only represent files up to Integer.MAX_VALUE bytes.
	 */
	int fileBytes;//文件大小
	String filePath;//文件路径
	/**
	 * Kept as the raw int received, with no check on which values are allowed.
	 */
	int isDel;
	String originalFileName;//文件名称
	int ownerOrgId;
	String createTime;
	String swfpath;
	String shortpath;
	String fileType;
	String saveOperation;
	/**
	 * 是否是附件
	 * @param context
	 * @param postfix
	 * @return
	 */
	public static boolean isAttachment(Context context,String postfix){
		// The array is read again from resources on every call, and contains uses String.equals,
		// so the match is exact and case-sensitive: "JPG" does not match "jpg", and a leading dot
		// must match the resource entries.
		String[] exts = context.getResources().getStringArray(R.array.attachfileExt);
		List<String> list = Arrays.asList(exts);
		return list.contains(postfix);
	}
	/**
	 * 是否是图片
	 * @param context
	 * @param postfix
	 * @return
	 */
	public static boolean isPicture(Context context,String postfix){
		// Applies the same exact-match rule as isAttachment against a separate array, so nothing
		// here stops an extension from being both a picture and an attachment.
		String[] exts = context.getResources().getStringArray(R.array.picfileExt);
		List<String> list = Arrays.asList(exts);
		return list.contains(postfix);
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getCreateMbrId() {
		return createMbrId;
	}
	public void setCreateMbrId(int createMbrId) {
		this.createMbrId = createMbrId;
	}
	public String getCreateMbrName() {
		return createMbrName;
	}
	public void setCreateMbrName(String createMbrName) {
		this.createMbrName = createMbrName;
	}
	public int getExtId() {
		return extId;
	}
	public void setExtId(int extId) {
		this.extId = extId;
	}
	public int getFileBytes() {
		return fileBytes;
	}
	public void setFileBytes(int fileBytes) {
		this.fileBytes = fileBytes;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public int getIsDel() {
		return isDel;
	}
	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}
	public String getOriginalFileName() {
		return originalFileName;
	}
	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}
	public int getOwnerOrgId() {
		return ownerOrgId;
	}
	public void setOwnerOrgId(int ownerOrgId) {
		this.ownerOrgId = ownerOrgId;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getSwfpath() {
		return swfpath;
	}
	public void setSwfpath(String swfpath) {
		this.swfpath = swfpath;
	}
	public String getShortpath() {
		return shortpath;
	}
	public void setShortpath(String shortpath) {
		this.shortpath = shortpath;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getSaveOperation() {
		return saveOperation;
	}
	public void setSaveOperation(String saveOperation) {
		this.saveOperation = saveOperation;
	}
}
