package com.prinonia.ddzftenant.third.my.chat;

/**video实体类*/
public class VideoEntity {
	/**
	 * Public fields with no accessors; any code holding the object can change them.
	 */
	public int ID;
	public String title; //视频名称
	public String filePath; //文件路径
	/**
	 * The unit of duration is not fixed here.
	 */
	public int duration; // 视频时长
	public int size; // 视频大小 
	
}
