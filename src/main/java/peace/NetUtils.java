/*
 * Performs blocking HTTP requests over HttpURLConnection: it reads a resource's declared length,
 * reads its body as text, or copies its body into a file, optionally feeding a listener percent
 * progress and then a success or error call. Every method catches its own exceptions, prints them
 * and reports failure through its return value (-1, null or false). Each stream that was opened is
 * closed again by the shared close helper in a finally block.
 */
package peace;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NetUtils {

    /**
     * 获取网络文件大小
     */
    public static int getNetFileLength(String urlString) {
        // Stays -1 when the URL is malformed or the request fails; getContentLength itself also
        // gives -1 when the server sends no length.
        int count = -1;
        URL url = null;
        try {
            url = new URL(urlString);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            count = con.getContentLength();
            con.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 获取网址内容
     *
     * @param urlString 请求地址
     * @return 内容，失败时返回 null
     */
    public static String getUrlContent(String urlString) {
        InputStream is = null;
        BufferedReader br = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            is = con.getInputStream();
            // No charset is given, so the body is decoded with the platform default charset.
            br = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            char[] buffer = new char[20 * 1024];
            int ch;
            // Reads up to 20K chars per call; read returns -1 at the end of the stream, which ends
            // the loop.
            while ((ch = br.read(buffer)) > 0) {
                sb.append(buffer, 0, ch);
            }
            is.close();
            br.close();
            return sb.toString();
        } catch (Exception e) {
            // Any failure ends here and yields null, including an HTTP error status that makes
            // getInputStream throw.
            e.printStackTrace();
        } finally {
            close(br, is);
        }
        return null;
    }

    /**
     * 下载文件
     *
     * @param urlString 下载地址
     * @param path      文件保存地址
     * @return true：成功 false：失败
     */
    public static boolean downloadFile(String urlString, String path) {
        long start = System.currentTimeMillis();
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            is = con.getInputStream();
            // Creates or truncates the file at path; on failure, whatever was already written
            // stays there.
            os = new FileOutputStream(new File(path));
            byte[] buffer = new byte[80 * 1024];
            while (true) {
                int ch = is.read(buffer);
                if (ch == -1) {
                    break;
                }
                os.write(buffer, 0, ch);
            }
            os.flush();
            os.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(os, is);
        }
        return true;
    }

    /**
     * 下载文件
     *
     * @param urlString 下载地址
     * @param path      文件保存地址
     * @return true：成功 false：失败
     */
    public static boolean downloadFile(String urlString, String path, DownloadListener listener) {
        int count = 0;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // Read before the body so that progress can be scaled against it.
            count = con.getContentLength();
            is = con.getInputStream();
            os = new FileOutputStream(new File(path));
            if (listener != null) {
                // Once the connection and the file are open, the listener gets 0 before any data
                // arrives.
                listener.onProcess(0);
            }
            byte[] buffer = new byte[80 * 1024];
            int total = 0;
            while (true) {
                int ch = is.read(buffer);
                if (ch == -1) {
                    break;
                }
                os.write(buffer, 0, ch);
                total += ch;
                // With no length from the server (-1), no progress can be worked out.
                if (listener != null && count > 0) {
                    // Float math keeps total * 100 from overflowing int on large files; e.g. 81920
                    // of 200000 bytes gives 40.96, which is cast down to 40.
                    listener.onProcess((int) (total * 100.0f / count));
                }
            }
            os.flush();
            os.close();
            is.close();
            if (listener != null) {
                // Called after every chunk is written and both streams are closed; any exception
                // before this point reports onError and returns false instead.
                listener.onSuccessed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
            return false;
        } finally {
            close(os, is);
        }
        return true;
    }

    /** Closes each stream that was opened; a failed download or read leaves them open otherwise. */
    private static void close(Closeable... streams) {
        // Each stream is closed in its own try, so an exception from one still lets the next be
        // closed; null entries are streams that were never opened.
        for (Closeable stream : streams) {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callbacks run on the thread that called downloadFile; onProcess receives a percentage from 0
     * upward, computed only when the length is known.
     */
    public interface DownloadListener {

        public abstract void onProcess(int progress);

        public abstract void onError();

        public abstract void onSuccessed();

    }
}
