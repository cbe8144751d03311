/*
 * Makes sure a cache directory named by CansTantString.CACHEPATH exists under external storage.
 * createFile checks that storage is mounted and calls mkdirs only when the directory is missing.
 * getSdCardPath stores a computed path in fileDirectory and then calls createFile.
 */
package com.aldevex.utils;

import android.os.Environment;

import java.io.File;

public class CreatFileDirectory {
	/**
	 * 创建文件地址
	 */
	private String fileDirectory = "";
	
	public void getSdCardPath()   
    {     
		//得到当前外部存储设备的目录 
        File sdcardDir = Environment.getExternalStorageDirectory(); 
        //得到外部存储设备的目录和文件夹名
        String pathSD = sdcardDir.getParent()+sdcardDir.getName();
        fileDirectory = pathSD+File.separator+CansTantString.CACHEPATH;
        createFile();
    }
	
	public void createFile(){
		//判断SDCare是否存在（当前手机是否插了SDCare）
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			//在SDCare中创建缓存目录
			File file = new File(Environment.getExternalStorageDirectory()+CansTantString.CACHEPATH);
			//先判断目录是否存在，如果不存在，则创建一个目录
			if (!file.exists())
			{
				// mkdirs also creates any missing parent directories, and its boolean result is
				// not checked.
				file.mkdirs();
			}
		}
	}
	
	
}
