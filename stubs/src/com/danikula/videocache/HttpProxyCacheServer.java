// Stand-in for AndroidVideoCache (com.danikula.videocache, not served): a local HTTP proxy that stores videos under the app cache dir while they play.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@link #getProxyUrl(String)} turns a video URL into a URL on a small HTTP server on the
 * loopback interface. Requests to it are answered from the cache file when the video is stored;
 * otherwise they are fetched from the original URL and, when read from the start to the end,
 * stored as the cache file ({@link #getCacheFile(String)}). The least recently used files are
 * removed when the cache grows past its size limit.
 */
public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final long DEFAULT_MAX_SIZE = 512L * 1024 * 1024;
    private static final String TEMP_SUFFIX = ".download";
    private static final Pattern RANGE_HEADER = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");

    private final File cacheRoot;
    private final long maxCacheSize;
    private final Set<String> downloading = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Object serverLock = new Object();
    private ServerSocket serverSocket;
    private ExecutorService requestPool;
    private String host;

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        this.maxCacheSize = builder.maxCacheSize;
    }

    /** Settings of the cache: where it lives and how large it may grow. */
    public static final class Builder {
        private final File cacheRoot;
        /**
         * Fixed at 512 MB, and this Builder has no setters, so the directory and the limit cannot
         * be changed; the library's Builder offers setters such as cacheDirectory and
         * maxCacheSize.
         */
        private final long maxCacheSize = DEFAULT_MAX_SIZE;

        public Builder(Context context) {
            this.cacheRoot = new File(context.getApplicationContext().getCacheDir(), "video-cache");
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }

    /**
     * The URL to play: on the local proxy when it runs, else the stored file when there is one,
     * else the original URL.
     */
    public String getProxyUrl(String url) {
        File cacheFile = getCacheFile(url);
        if (cacheFile.exists()) {
            // Most recently used files survive the size trim longest.
            cacheFile.setLastModified(System.currentTimeMillis());
        }
        // The proxy URL is returned even when the whole video is stored, and the file URI is only
        // a fallback when the server cannot start; the library's getProxyUrl returns the file URI
        // first for a cached video and the proxy URL only otherwise.
        if (ensureServer()) {
            try {
                return "http://" + host + ":" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
            } catch (IOException e) {
                Log.w(TAG, "Cannot encode " + url, e);
            }
        }
        return cacheFile.exists() ? Uri.fromFile(cacheFile).toString() : url;
    }

    /** True when the whole video is stored. */
    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    /** Where the video of this URL is (or will be) stored. */
    public File getCacheFile(String url) {
        return new File(cacheRoot, md5(url) + extension(url));
    }

    private static String extension(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && path.length() - dot <= 5) {
                return path.substring(dot).toLowerCase(Locale.US);
            }
        }
        return "";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ server

    private boolean ensureServer() {
        // The server starts lazily on the first getProxyUrl call, whereas the library opens its
        // loopback socket and starts its request thread in its constructor.
        synchronized (serverLock) {
            if (serverSocket != null && !serverSocket.isClosed()) {
                return true;
            }
            try {
                InetAddress loopback = InetAddress.getLoopbackAddress();
                serverSocket = new ServerSocket(0, 16, loopback);
                host = loopback.getHostAddress();
                requestPool = Executors.newCachedThreadPool();
                Thread acceptThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        acceptLoop(serverSocket);
                    }
                }, TAG);
                acceptThread.setDaemon(true);
                acceptThread.start();
                return true;
            } catch (IOException e) {
                Log.w(TAG, "Cannot start the local proxy", e);
                serverSocket = null;
                return false;
            }
        }
    }

    private void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                requestPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        handle(client);
                    }
                });
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    Log.w(TAG, "Accept failed", e);
                }
            }
        }
    }

    private void handle(Socket client) {
        try {
            List<String> request = readRequest(client.getInputStream());
            if (request.isEmpty()) {
                return;
            }
            String[] requestLine = request.get(0).split(" ");
            if (requestLine.length < 2 || requestLine[1].length() < 2) {
                writeStatus(client.getOutputStream(), 400, "Bad Request");
                return;
            }
            String url = URLDecoder.decode(requestLine[1].substring(1), "UTF-8");
            long rangeStart = -1;
            for (String header : request) {
                Matcher matcher = RANGE_HEADER.matcher(header);
                if (matcher.find() && matcher.group(1).length() > 0) {
                    rangeStart = Long.parseLong(matcher.group(1));
                }
            }
            File cacheFile = getCacheFile(url);
            if (cacheFile.exists()) {
                serveFile(cacheFile, rangeStart, client.getOutputStream());
            } else {
                serveFromOrigin(url, rangeStart, cacheFile, client.getOutputStream());
            }
        } catch (IOException e) {
            Log.d(TAG, "Request ended: " + e.getMessage());
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed by the player
            }
        }
    }

    private static List<String> readRequest(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                String text = new String(line.toByteArray(), StandardCharsets.ISO_8859_1).trim();
                line.reset();
                if (text.isEmpty()) {
                    break;
                }
                lines.add(text);
            } else {
                line.write(b);
            }
        }
        return lines;
    }

    private static void writeStatus(OutputStream out, int code, String reason) throws IOException {
        out.write(("HTTP/1.1 " + code + " " + reason + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    private static String contentType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? type : "video/mp4";
    }

    private void serveFile(File file, long rangeStart, OutputStream rawOut) throws IOException {
        long length = file.length();
        long start = rangeStart > 0 ? Math.min(rangeStart, length) : 0;
        StringBuilder head = new StringBuilder();
        if (rangeStart >= 0) {
            head.append("HTTP/1.1 206 Partial Content\r\n");
            head.append("Content-Range: bytes ").append(start).append('-').append(Math.max(start, length - 1))
                    .append('/').append(length).append("\r\n");
        } else {
            head.append("HTTP/1.1 200 OK\r\n");
        }
        head.append("Accept-Ranges: bytes\r\n");
        head.append("Content-Type: ").append(contentType(file)).append("\r\n");
        head.append("Content-Length: ").append(length - start).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        OutputStream out = new BufferedOutputStream(rawOut);
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(start);
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = raf.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        out.flush();
    }

    private void serveFromOrigin(String url, long rangeStart, File cacheFile, OutputStream rawOut) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15 * 1000);
        connection.setReadTimeout(15 * 1000);
        if (rangeStart > 0) {
            connection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        }
        File temp = null;
        OutputStream tempOut = null;
        boolean writesCache = false;
        try {
            int code = connection.getResponseCode();
            long contentLength = connection.getContentLengthLong();
            StringBuilder head = new StringBuilder();
            head.append("HTTP/1.1 ").append(code).append(' ')
                    .append(connection.getResponseMessage() != null ? connection.getResponseMessage() : "").append("\r\n");
            String contentType = connection.getContentType();
            if (contentType != null) {
                head.append("Content-Type: ").append(contentType).append("\r\n");
            }
            String contentRange = connection.getHeaderField("Content-Range");
            if (contentRange != null) {
                head.append("Content-Range: ").append(contentRange).append("\r\n");
            }
            if (contentLength >= 0) {
                head.append("Content-Length: ").append(contentLength).append("\r\n");
            }
            head.append("Accept-Ranges: bytes\r\n");
            head.append("Connection: close\r\n\r\n");
            OutputStream out = new BufferedOutputStream(rawOut);
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));

            InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (body == null) {
                out.flush();
                return;
            }
            // Only a full answer read from the first byte becomes the cache file, and only one
            // request at a time writes it.
            if (code == HttpURLConnection.HTTP_OK && rangeStart <= 0 && downloading.add(cacheFile.getName())) {
                writesCache = true;
                if (cacheRoot.exists() || cacheRoot.mkdirs()) {
                    temp = new File(cacheRoot, cacheFile.getName() + TEMP_SUFFIX);
                    tempOut = new BufferedOutputStream(new FileOutputStream(temp));
                }
            }
            byte[] buffer = new byte[8 * 1024];
            long written = 0;
            int read;
            try {
                while ((read = body.read(buffer)) != -1) {
                    if (tempOut != null) {
                        tempOut.write(buffer, 0, read);
                    }
                    written += read;
                    out.write(buffer, 0, read);
                }
                out.flush();
            } finally {
                body.close();
            }
            if (tempOut != null) {
                tempOut.close();
                tempOut = null;
                if ((contentLength < 0 || written == contentLength) && temp.renameTo(cacheFile)) {
                    temp = null;
                    trimCache();
                }
            }
        } finally {
            if (tempOut != null) {
                try {
                    tempOut.close();
                } catch (IOException ignored) {
                    // the partial file is deleted below
                }
            }
            // The partial file is deleted, so an interrupted download starts again from the first
            // byte on the next request; the library keeps its .download file and resumes filling
            // it.
            if (temp != null) {
                // The player stopped reading or the download broke: no partial cache file.
                temp.delete();
            }
            if (writesCache) {
                downloading.remove(cacheFile.getName());
            }
            connection.disconnect();
        }
    }

    /** Removes the least recently used files until the cache fits its size limit. */
    private void trimCache() {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        List<File> stored = new ArrayList<>();
        long total = 0;
        for (File file : Arrays.asList(files)) {
            if (file.isFile() && !file.getName().endsWith(TEMP_SUFFIX)) {
                stored.add(file);
                total += file.length();
            }
        }
        Collections.sort(stored, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : stored) {
            if (total <= maxCacheSize) {
                break;
            }
            long size = file.length();
            if (file.delete()) {
                total -= size;
            }
        }
    }
}
