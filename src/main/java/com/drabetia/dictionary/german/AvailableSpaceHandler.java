/*
 * Reports free space through StatFs, for the app's external files directory and for the /data
 * partition, as bytes or as block counts. The KB, MB and GB helpers divide the byte value by
 * powers of 1024. Every query returns -1 when anything throws.
 */
package com.drabetia.dictionary.german;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class AvailableSpaceHandler {
	public final static long SIZE_KB = 1024L;
	/**
	 * 1,048,576 and 1,073,741,824 bytes respectively.
	 */
	public final static long SIZE_MB = SIZE_KB * SIZE_KB;
	public final static long SIZE_GB = SIZE_MB * SIZE_KB;

	/**
	 * Free external bytes for this app, also logged, or -1 on any exception.
	 */
	public static long getExternalAvailableSpaceInBytes(Context ctx) {
		long availableSpace = -1L;
		try{
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// On API 8 and up the app's own external files directory replaces the storage root; if
			// that lookup throws, the result stays -1.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) stat = new StatFs(ctx.getExternalFilesDir(null).getPath());
			// The long getters exist from API 18. The older path casts before multiplying, because
			// 1,000,000 blocks of 4096 bytes already exceeds the int range.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)	availableSpace = stat.getAvailableBlocksLong()	* stat.getBlockSizeLong(); 
			else	availableSpace = (long) stat.getAvailableBlocks()	* (long) stat.getBlockSize();
		}catch(Exception e){SharedClass.appendLog(e);}
		SharedClass.appendLog("getExternalAvailableSpaceInBytes "+availableSpace); 
		return availableSpace;
	}

	/**
	 * Integer division truncates toward zero, so the -1 failure value becomes 0 here, and
	 * 1,500,000 bytes gives 1464.
	 */
	public static long getExternalAvailableSpaceInKB(Context ctx) {
		return getExternalAvailableSpaceInBytes(ctx) / SIZE_KB;
	}

	public static long getExternalAvailableSpaceInMB(Context ctx) {
		return getExternalAvailableSpaceInBytes(ctx) / SIZE_MB;
	}

	public static long getExternalAvailableSpaceInGB(Context ctx) {
		return getExternalAvailableSpaceInBytes(ctx) / SIZE_GB;
	}

	/**
	 * A count of blocks, not bytes; multiply by the block size to get space.
	 */
	public static long getExternalStorageAvailableBlocks(Context ctx) {
		long availableSpace = -1L;
		try{
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) stat = new StatFs(ctx.getExternalFilesDir(null).getPath());
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)	availableSpace = stat.getAvailableBlocksLong();
		else	availableSpace = stat.getAvailableBlocks();
		}catch(Exception e){SharedClass.appendLog(e);}
		return availableSpace;
	}

	/**
	 * Same calculation for the /data partition, needing no Context.
	 */
	public static long getInternalAvailableSpaceInBytes() {
		long availableSpace = -1L;
		try{StatFs stat = new StatFs("/data");
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) availableSpace = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		else availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
		}catch(Exception e){SharedClass.appendLog(e); }
		return availableSpace;
	}

	public static long getInternalAvailableSpaceInKB() {
		return getInternalAvailableSpaceInBytes() / SIZE_KB;
	}

	public static long getInternalAvailableSpaceInMB() {
		return getInternalAvailableSpaceInBytes() / SIZE_MB;
	}

	public static long getInternalAvailableSpaceInGB() {
		return getInternalAvailableSpaceInBytes() / SIZE_GB;
	}

	public static long getInternalStorageAvailableBlocks() {
		long availableSpace = -1L;
		try{StatFs stat = new StatFs("/data");
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)	availableSpace = stat.getAvailableBlocksLong();
		else availableSpace = stat.getAvailableBlocks();
		}catch(Exception e){ SharedClass.appendLog(e); }
		return availableSpace;
	}

	public static long getInMB(long bytes) {
		return bytes / SIZE_MB;
	}

	/**
	 * Keeps the fraction: 1,572,864 bytes gives 1.5 here, where the long form gives 1.
	 */
	public static double getInMB(double bytes) {
		return bytes / (double) SIZE_MB;
	}
}
