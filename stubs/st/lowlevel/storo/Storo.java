// Stand-in for the Storo library's Storo (st.lowlevel:storo): a disk object cache that keeps each
// object as Gson JSON in its own file of the configured directory.
package st.lowlevel.storo;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;

public class Storo {

    private static final Gson GSON = new Gson();

    private static File sDirectory;
    private static long sMaxSize;

    static synchronized void init(File directory, long maxSize) {
        sDirectory = directory;
        sMaxSize = maxSize;
    }

    public static synchronized boolean contains(String key) {
        return file(key).isFile();
    }

    public static <T> Get<T> get(String key, Class<T> type) {
        return new Get<>(key, type);
    }

    public static Put put(String key, Object object) {
        return new Put(key, object);
    }

    /**
     * Keys may hold any characters, so each names its file through a name-based UUID.
     */
    private static File file(String key) {
        return new File(sDirectory, UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)) + ".json");
    }

    /**
     * Deletes the least recently used files until the rest fit in the configured size.
     */
    private static void trim() {
        File[] files = sDirectory.listFiles();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && total > sMaxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public static class Get<T> {

        private final String mKey;
        private final Class<T> mType;

        Get(String key, Class<T> type) {
            mKey = key;
            mType = type;
        }

        /**
         * Returns null when the key is missing or its file cannot be read.
         */
        public T execute() {
            synchronized (Storo.class) {
                File f = file(mKey);
                try {
                    T object = GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), mType);
                    f.setLastModified(System.currentTimeMillis());
                    return object;
                } catch (IOException e) {
                    return null;
                }
            }
        }
    }

    public static class Put {

        private final String mKey;
        private final Object mObject;

        Put(String key, Object object) {
            mKey = key;
            mObject = object;
        }

        /**
         * Returns false when the file cannot be written.
         */
        public Boolean execute() {
            synchronized (Storo.class) {
                try {
                    Files.write(file(mKey).toPath(), GSON.toJson(mObject).getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    return false;
                }
                trim();
                return true;
            }
        }
    }
}
