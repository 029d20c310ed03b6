/*
 * Copies bundled asset files into the material and skin folders from CameraStorage, and builds a
 * Frame for a material file already present on disk. The copy methods print and swallow every
 * exception, so a failed copy shows up only later, when getOfflineFrame finds no file and returns
 * null.
 */
package com.drarario.daily.logic.camera;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.api.model.Frame;
import com.drarario.daily.api.model.Material;
import com.drarario.daily.util.FileUtil;

import java.io.File;

public class OfflineMaterials {
	public static final String TAG = OfflineMaterials.class.getSimpleName();

	public static final String FRAME_BASE_FILE = "frame_base.png";
	public static final String SKIN_NIGHT_MODE_FILE = "skin_night_mode.skin";

	/**
	 * 在指定的路径下生成 Assets 中的素材
	 * 
	 * @param fname
	 */
	public static void copyMaterialFromAssets(String fname) {
		try {
			/** 素材文件夹名称 */
			String fun_dir = "materials/";
			// The asset is read from materials/<fname> and written under the same fname into the
			// material folder, which getMaterialDir creates if needed.
			String src_path = fun_dir + fname;
			String target_dir = CameraStorage.getMaterialDir().getAbsolutePath();
			FileUtil.copyMaterialAsset(AppContextHolder.appContext, src_path, target_dir, fname);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取离线的框
	 * 
	 * @param fname
	 */
	public static Material getOfflineFrame(String fname) {
		// Returns null unless the named file already exists in the material folder, for example
		// after copyMaterialFromAssets.
		Material offlineframe = null;
		
		String offlineframepath = fname;
		
		/* 使用离线表情框方案
		 * materialDir/offlineframepath
		 */
		File dir = CameraStorage.getMaterialDir();
		File file = new File(dir, offlineframepath);
		if (null != dir && file.exists()) {
			offlineframe = new Frame();
			offlineframe.type = "frame";
			offlineframe.id = 0;
			offlineframe.isOffline = true;
			offlineframe.offlineUri = "file://" + file.getAbsolutePath();
		}
		return offlineframe;
	}
	
	/**
	 * 在指定的路径下生成 Assets 中的方案
	 * 
	 * @param fname
	 */
	private static void copySkinFromAssets(String fname) {
		try {
			// Same copy scheme as materials, reading from skins/<fname> and writing into the skin
			// folder.
			String src_path = "skins/" + fname;
			String target_dir = CameraStorage.getSkinDir().getAbsolutePath();
			FileUtil.copyMaterialAsset(AppContextHolder.appContext, src_path, target_dir, fname);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
