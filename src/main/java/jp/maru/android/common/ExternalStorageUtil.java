/*
 * Builds paths under the app's external files directory, searches that tree for a file by name,
 * and creates absolute directory chains one level at a time. find takes its starting point from
 * getExternalFilesDir, so when external storage is unavailable both return null.
 */
package jp.maru.android.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class ExternalStorageUtil {

    public static String getExternalFilesDir(Context context) {
        return getExternalFilesDir(context, null);
    }

    public static String getExternalFilesDir(Context context, String childPath) {
        String externalFilesPath = null;
        // From API 8 the framework supplies the directory and returns null when storage is
        // unavailable; earlier builds assemble the /Android/data/<package>/files path under the
        // storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            File dir = context.getExternalFilesDir (null);
            if (dir != null) {
                externalFilesPath = dir.toString ();
            }
        } else {
            File dir = Environment.getExternalStorageDirectory();
            if (dir != null) {
                externalFilesPath = dir + "/Android/data/" +
                        context.getPackageName() + "/files";
            }
        }
        if (externalFilesPath != null && childPath != null) {
            // Adds a separator only when neither part has one: ".../files" + "img" →
            // ".../files/img".
            if (!childPath.startsWith("/") && !externalFilesPath.endsWith("/")) {
                externalFilesPath += "/";
            }
            externalFilesPath += childPath;
        }
        return externalFilesPath;
    }

    public static String find(Context context, String startPath, final String findFilename ) {
        final StringBuilder foundedPath = new StringBuilder();
        // do { } while (false) acts as a breakable block: each failed check jumps straight to the
        // single return below.
        do {
            if (findFilename == null || findFilename.trim().length() == 0) {
                break;
            }
            String startPoint = getExternalFilesDir(context, startPath);
            if (startPoint == null) {
                break;
            }
            File file = new File(startPoint);
            if (!file.exists()) {
                break;
            }
            final StringBuilder targetDir = new StringBuilder(file.getPath());
            // Depth-first walk by recursion on this Runnable: each run lists the directory in
            // targetDir and either appends a matching name's path to foundedPath or points
            // targetDir at a subdirectory and recurses; once foundedPath has text, each later run
            // returns at once.
            new Runnable () {
                public void run() {
                    if (0 < foundedPath.length ()) {
                        return;
                    }
                    File[] files = new File(targetDir.toString()).listFiles();
                    for (int i = 0; i < files.length; i++) {
                        File f = files[i];
                        if (findFilename.equals(f.getName())) {
                            foundedPath.append(f.getPath());
                            break;
                        } else if (f.isDirectory()) {
                            if (0 < targetDir.length()) {
                                targetDir.delete(0, targetDir.length());
                            }
                            targetDir.append(f.getPath());
                            this.run();
                        }
                    }
                }
            }.run();
        } while (false);
        return foundedPath.length() > 0 ? foundedPath.toString() : null;
    }

    public static void mkdir (Context targetContext, String targetName) {
    	// Starting from "" resolves the first segment against the filesystem root, so
    	// "/mnt/sdcard/app" creates /mnt, then /mnt/sdcard, then /mnt/sdcard/app where missing;
    	// empty segments from doubled slashes are skipped.
    	String createPath = "";
        String[] dirs = targetName.split ("/");
        for (int i = 0, size = dirs.length; i < size; ++i) {
        	if (dirs [i] != null && !"".equals(dirs [i])) {
        		File dir = new File (createPath, dirs [i]);
        		if (!dir.exists()) {
        			dir.mkdir ();
        		}
        		createPath += "/" + dirs [i];
        	}
        }
    }
}
