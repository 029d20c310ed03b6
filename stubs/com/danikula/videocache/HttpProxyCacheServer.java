// Stand-in for AndroidVideoCache (danikula) HttpProxyCacheServer: a loopback HTTP proxy that streams media from its origin while caching it on disk (LRU by size).
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final String TEMP_SUFFIX = ".download";

    private final File mCacheRoot;
    private final long mMaxCacheSize;
    private final ExecutorService mClients = Executors.newFixedThreadPool(8);
    private final ServerSocket mServerSocket;
    private final String mHost;
    private final int mPort;
    private final Thread mWaitThread;
    private volatile boolean mShutdown;

    private HttpProxyCacheServer(Builder builder) throws IOException {
        mCacheRoot = builder.cacheRoot;
        mMaxCacheSize = builder.maxCacheSize;
        mCacheRoot.mkdirs();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        mServerSocket = new ServerSocket(0, 8, loopback);
        mHost = loopback.getHostAddress();
        mPort = mServerSocket.getLocalPort();
        mWaitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                waitForRequests();
            }
        }, "VideoCacheProxy");
        mWaitThread.start();
    }

    /** The url to play: the cached file when complete, else this proxy's address for the url. */
    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        try {
            // This stub always returns the proxy address, while the library first pings its own
            // server and hands back the original url if the proxy is not alive.
            return "http://" + mHost + ":" + mPort + "/" + URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    public void shutdown() {
        mShutdown = true;
        try {
            mServerSocket.close();
        } catch (IOException e) {
            Log.w(TAG, "close server socket", e);
        }
        mClients.shutdownNow();
    }

    private File cacheFile(String url) {
        String name = md5(url);
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot >= 0 && path.length() - dot <= 5) {
            name += path.substring(dot);
        }
        return new File(mCacheRoot, name);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    private void waitForRequests() {
        while (!mShutdown && !Thread.currentThread().isInterrupted()) {
            try {
                final Socket socket = mServerSocket.accept();
                mClients.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                if (!mShutdown) {
                    Log.w(TAG, "accept failed", e);
                }
            }
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            long rangeStart = -1;
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                String lower = line.toLowerCase();
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String spec = lower.substring(lower.indexOf("bytes=") + 6).trim();
                    int dash = spec.indexOf('-');
                    try {
                        rangeStart = Long.parseLong(spec.substring(0, dash < 0 ? spec.length() : dash).trim());
                    } catch (NumberFormatException ignored) {
                        rangeStart = -1;
                    }
                }
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                return;
            }
            String url = URLDecoder.decode(parts[1].substring(1), "utf-8");
            File cached = cacheFile(url);
            OutputStream out = socket.getOutputStream();
            if (cached.exists()) {
                serveFile(cached, rangeStart, out);
            } else {
                serveFromOrigin(url, cached, rangeStart, out);
            }
            out.flush();
        } catch (IOException e) {
            Log.w(TAG, "request failed", e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static void serveFile(File file, long rangeStart, OutputStream out) throws IOException {
        long length = file.length();
        long start = rangeStart > 0 && rangeStart < length ? rangeStart : 0;
        // No Content-Type line is written for a cached file, unlike the library, which sends the
        // source's mime type when it is known.
        StringBuilder head = new StringBuilder();
        head.append(start > 0 ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        head.append("Content-Length: ").append(length - start).append("\r\n");
        if (start > 0) {
            head.append("Content-Range: bytes ").append(start).append('-').append(length - 1).append('/').append(length)
                    .append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes("UTF-8"));
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            raf.seek(start);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = raf.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            raf.close();
        }
    }

    private void serveFromOrigin(String url, File cacheFile, long rangeStart, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        boolean partial = rangeStart > 0;
        if (partial) {
            connection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        }
        int code = connection.getResponseCode();
        long length = connection.getContentLengthLong();
        String mime = connection.getContentType();
        StringBuilder head = new StringBuilder();
        head.append(code == 206 ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        if (length >= 0) {
            head.append("Content-Length: ").append(length).append("\r\n");
        }
        String contentRange = connection.getHeaderField("Content-Range");
        if (contentRange != null) {
            head.append("Content-Range: ").append(contentRange).append("\r\n");
        }
        if (mime != null) {
            head.append("Content-Type: ").append(mime).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes("UTF-8"));
        // Only a whole response (from byte 0) is written to the cache.
        boolean cache = !partial && code == 200;
        File temp = new File(cacheFile.getPath() + TEMP_SUFFIX);
        InputStream in = connection.getInputStream();
        FileOutputStream fos = cache ? new FileOutputStream(temp) : null;
        long written = 0;
        boolean complete = false;
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                if (fos != null) {
                    fos.write(buffer, 0, read);
                }
                written += read;
            }
            complete = length < 0 || written == length;
        } finally {
            in.close();
            connection.disconnect();
            if (fos != null) {
                fos.close();
                // An incomplete download is deleted here rather than kept. The library keeps its
                // .download file and goes on filling it from where it stopped on later requests,
                // including ranged ones.
                if (complete && temp.renameTo(cacheFile)) {
                    trimCache();
                } else {
                    temp.delete();
                }
            }
        }
    }

    private synchronized void trimCache() {
        File[] files = mCacheRoot.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (File f : files) {
            if (total <= mMaxCacheSize) {
                break;
            }
            if (f.getName().endsWith(TEMP_SUFFIX)) {
                continue;
            }
            long size = f.length();
            if (f.delete()) {
                total -= size;
            }
        }
    }

    public static final class Builder {
        private static final long DEFAULT_MAX_SIZE = 512 * 1024 * 1024;

        private File cacheRoot;
        private long maxCacheSize = DEFAULT_MAX_SIZE;

        public Builder(Context context) {
            File base = context.getExternalCacheDir();
            if (base == null) {
                base = context.getCacheDir();
            }
            cacheRoot = new File(base, "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            if (maxSize <= 0) {
                throw new IllegalArgumentException("Max size must be positive number!");
            }
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            try {
                return new HttpProxyCacheServer(this);
            } catch (IOException e) {
                throw new IllegalStateException("Error starting local proxy server", e);
            }
        }
    }
}
