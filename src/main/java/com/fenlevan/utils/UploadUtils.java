/*
 * Writes a Bitmap as a PNG file named photoName plus ".png" in the path folder, creating the
 * folder if needed. It returns the file's path, or null when storage, the stream or the
 * compression fails.
 */
package com.fenlevan.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadUtils {
    /**
     * 保存Bitmap到文件
     * @param photoBitmap 图片bitmap
     * @param path 文件路径
     * @param photoName 文件名
     * @return 保存后的文件路径，失败时为null
     */
    public static String savePhoto(Bitmap photoBitmap, String path,  String photoName) {  
        String localPath = null;  
        // If external storage is not mounted, the method returns null without touching the disk,
        // whatever path is given.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
            File dir = new File(path);  
            if (!dir.exists()) {  
                // If the folders cannot be created, opening the stream below throws
                // FileNotFoundException, which deletes the file and returns null.
                dir.mkdirs();   
            }  
            File photoFile = new File(path, photoName + ".png");  
            FileOutputStream fileOutputStream = null;  
            try {  
                fileOutputStream = new FileOutputStream(photoFile);  
                // A null bitmap still leaves the empty file that the stream created, and the
                // method returns null.
                if (photoBitmap != null) {  
                    // PNG is lossless, so the quality value of 100 has no effect. If compress
                    // returns false, localPath stays null and the partial file remains.
                    if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,  
                            fileOutputStream)) {  
                        localPath = photoFile.getPath();  
                        fileOutputStream.flush();  
                    }  
                }  
            } catch (FileNotFoundException e) {  
                photoFile.delete();  
                localPath = null;  
                e.printStackTrace();  
            } catch (IOException e) {  
                photoFile.delete();  
                localPath = null;  
                e.printStackTrace();  
            } finally {  
                // The stream is closed on every path. A failed close is only printed and does not
                // change the returned path.
                try {  
                	if(null != fileOutputStream) {
                		fileOutputStream.close();  
                	}
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
      
        return localPath;  
    }      
}
