/*
 * Copies a given file into a subdirectory of the app's internal files directory and returns the
 * copy, which keeps the original file name.
 */
package jp.maru.android.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 指定されたファイルを引数で指定された相対ディレクトリにあるファイルとして公開するクラス.
 */
public class FileShare {
    private Context mContext;

    public FileShare(Context context) {
        mContext = context;
    }

    /**
     * ファイルをアプリ内部のfilesディレクトリ配下にコピーし、コピー先を返す.
     */
    public File share(File sourcefile, String resouceDir) throws IOException {
        // mkdirs creates any missing parents; a file of the same name already there is overwritten
        // by the copy.
        final File dir = new File(mContext.getFilesDir(), resouceDir);
        dir.mkdirs();
        final File moved = new File(dir, sourcefile.getName());
        copy(sourcefile, moved);
        return moved;
    }

    private static void copy(final File source, final File destination) throws IOException {
        FileChannel sourceChannel = null;
        FileChannel destinationChannel = null;
        try {
            sourceChannel = new FileInputStream(source).getChannel();
            destinationChannel = new FileOutputStream(destination).getChannel();
            // Transfers the whole source size in one call from offset 0; the finally block closes
            // whichever channels were opened, including when opening the destination fails.
            destinationChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
        } finally {
            if (sourceChannel != null) {
                sourceChannel.close();
            }
            if (destinationChannel != null) {
                destinationChannel.close();
            }
        }
    }
}
