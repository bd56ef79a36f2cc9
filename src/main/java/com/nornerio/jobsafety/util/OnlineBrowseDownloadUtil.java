package com.nornerio.jobsafety.util;

import com.norsavex.norsavex_library.util.FileUtil;

/**
 * Downloads a file for preview into the cache directory, where the preview screen opens it and
 * deletes it on leaving.
 */
public class OnlineBrowseDownloadUtil extends OkHttpDownloadUtil {

    @Override
    protected String getSaveDir() {
        return FileUtil.getCacheDir();
    }
}
