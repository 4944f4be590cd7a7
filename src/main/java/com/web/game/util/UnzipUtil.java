/*
 * Extracts zip archives into a directory, either from a file with percentage progress or from an
 * app asset. Each entry's target path is resolved against the destination and checked by
 * checkInsideDirectory before anything is created, and missing parent folders are made.
 * getZipTrueSize sums the uncompressed sizes from the archive's entry list, so unzipGame can turn
 * bytes written into a percentage.
 */
package com.web.game.util;

import android.content.Context;

import com.valrira.commonlib.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnzipUtil {
    /**
     * Existing files are overwritten; an IOException on any entry stops extraction and leaves the
     * entries already written in place.
     */
    public static final void unzipGame(final File directory, final File zipFileName, final onProgressChangeListener progressChangeListener) throws IOException {
        ZipFile zipfile = new ZipFile(zipFileName);
        // Entry names and their order come from this stream, while the bytes are read through the
        // ZipFile by entry. The two handles are opened separately, both stay open across the
        // whole loop and are closed when it ends or fails.
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFileName));
        try {
            long totalSize = getZipTrueSize(zipfile);
            LogUtils.d("getZipTrueSize totalSize = " + totalSize);
            long readBytes = 0;
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File targetFile = new File(directory, entry.getName());
                // The check comes before any mkdirs or write, so a name such as ../x that resolves
                // outside directory throws before anything is created for it.
                checkInsideDirectory(directory, targetFile);
                if (entry.isDirectory()) {
                    targetFile.mkdirs();
                    continue;
                }
                // Parents are created even when the archive has no directory entry for them.
                File parent = targetFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                BufferedInputStream is = new BufferedInputStream(zipfile.getInputStream(entry));
                int READ_BUFFER = 256 * 1024;
                byte[] buffer = new byte[READ_BUFFER];
                BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(targetFile));
                int count;
                try {
                    while ((count = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                        // A total of 0, as for an empty archive, turns progress reporting off,
                        // which also avoids dividing by zero.
                        if (progressChangeListener != null && totalSize != 0) {
                            readBytes += count;
                            // Example: with totalSize 1,000,000 and readBytes 250,000, progress is
                            // 25; the listener is called after every buffer, so it may receive the
                            // same value several times.
                            int progress = (int) (((readBytes) / (double) totalSize) * 100);
                            progressChangeListener.onProgressChange(progress);
                        }
                    }
                } finally {
                    is.close();
                    fos.close();
                }
            }
        } finally {
            zin.close();
            zipfile.close();
        }
    }

    public interface onProgressChangeListener {
        void onProgressChange(int progress);
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first; the target
     * passes only if it equals the base or lies under the base plus a separator.
     */
    private static void checkInsideDirectory(File directory, File target) throws IOException {
        String base = directory.getCanonicalPath();
        String path = target.getCanonicalPath();
        // Adding the separator stops a sibling such as /data/game2 from passing as inside
        // /data/game.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + target.getPath());
        }
    }

    /**
     * 获取zip包解压后的大小
     *
     * @param file 解压包
     * @return 解压后的大小
     */
    public static long getZipTrueSize(ZipFile file) {
        long size = 0;
        try {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Adds each entry's uncompressed size; an exception ends the loop, and the sum so
                // far is returned.
                size = size + entry.getSize();
            }
        } catch (Exception e) {
            LogUtils.e("getZipTrueSize " + e.toString());
        }
        return size;
    }

    /**
     * Unlike unzipGame, this method skips any file that already exists, so earlier contents are
     * kept.
     */
    public static void unZipFromAssets(Context context, String assetPathName, String exportPath) throws IOException {
        File file = new File(exportPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The outer finally closes the asset stream through ZipInputStream.close, which also
        // closes the stream it wraps.
        InputStream inputStream = context.getAssets().open(assetPathName);

        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        try {
            ZipEntry zipEntry = zipInputStream.getNextEntry();

            byte[] buffer = new byte[1024 * 1024];
            int count = 0;
            while (zipEntry != null) {
                //如果是文件夹
                if (zipEntry.isDirectory()) {
                    // The name is joined to exportPath as text and then checked against
                    // exportPath, as in unzipGame.
                    file = new File(exportPath + File.separator + zipEntry.getName());
                    checkInsideDirectory(new File(exportPath), file);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } else {
                    //如果是文件
                    file = new File(exportPath + File.separator + zipEntry.getName());
                    checkInsideDirectory(new File(exportPath), file);

                    if (!file.exists()) {
                        // As in unzipGame, its folders may have no directory entry of their own.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                        //将文件内容写到指定位置
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            // read returns -1 at the end of the current entry, so the > 0 test
                            // stops at that entry's boundary.
                            while ((count = zipInputStream.read(buffer)) > 0) {
                                fos.write(buffer, 0, count);
                            }
                        } finally {
                            fos.close();
                        }
                    }
                }
                // Moving to the next entry also skips any unread data of an entry that was not
                // extracted because its file already exists.
                zipEntry = zipInputStream.getNextEntry();
            }
        } finally {
            zipInputStream.close();
        }
    }
}
