/*
 * Checks the storage helpers against the app's external files directory: joining sub paths,
 * creating nested directories and a recursive file search that starts at the root or at a relative
 * subdirectory.
 */
package jp.maru.android.common;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExternalStorageUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void getExternalFilesDirJoinsWithOneSlash() {
        String root = context.getExternalFilesDir(null).toString();

        assertEquals(root, ExternalStorageUtil.getExternalFilesDir(context));
        assertEquals(root + "/save/data", ExternalStorageUtil.getExternalFilesDir(context, "save/data"));
        // A leading slash in the sub path is not doubled when joined.
        assertEquals(root + "/save", ExternalStorageUtil.getExternalFilesDir(context, "/save"));
    }

    @Test
    public void mkdirAndFindNestedFile() throws Exception {
        String root = ExternalStorageUtil.getExternalFilesDir(context);
        // Every missing parent directory is created along the way.
        ExternalStorageUtil.mkdir(context, root + "/a/b/c");
        assertTrue(new File(root, "a/b/c").isDirectory());
        // This sibling directory does not hold the file, so the search has to descend into the
        // right branch.
        new File(root, "a/other").mkdir();
        File target = new File(root, "a/b/c/save.dat");
        target.createNewFile();

        assertEquals(target.getPath(), ExternalStorageUtil.find(context, null, "save.dat"));
        assertEquals(target.getPath(), ExternalStorageUtil.find(context, "a/b", "save.dat"));
        assertNull(ExternalStorageUtil.find(context, null, "missing.dat"));
        // A blank name finds nothing.
        assertNull(ExternalStorageUtil.find(context, null, " "));
    }
}
