// Stand-in for the Storo library's StoroBuilder (st.lowlevel:storo): configures the disk object
// cache that Storo reads and writes.
package st.lowlevel.storo;

import android.content.Context;

import java.io.File;

public class StoroBuilder {

    private final long mMaxSize;
    private File mDirectory;

    private StoroBuilder(long maxSize) {
        mMaxSize = maxSize;
    }

    /**
     * maxSize is the most bytes the cache files may take; the least recently used go first.
     */
    public static StoroBuilder configure(long maxSize) {
        return new StoroBuilder(maxSize);
    }

    public StoroBuilder setDefaultCacheDirectory(Context context) {
        mDirectory = new File(context.getCacheDir(), "storo");
        return this;
    }

    public void initialize() {
        mDirectory.mkdirs();
        Storo.init(mDirectory, mMaxSize);
    }
}
