package com.dordeno.yulin.unit;

import com.dordeno.yulin.thinksnsbase.utils.FormFile;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Synchronous multipart POST of form fields and files, reporting the upload progress to an
 * UploadListener. Call it off the main thread.
 */
public class FormPost {

    /** Progress of an upload: overall percent, per-file percent and size, and completions. */
    public interface UploadListener {
        void onUploading(int progress);

        void onSingleUploading(int progress, int size);

        void onSingleUploadComplete();

        void onUploadComplete();
    }

    /**
     * Posts params and files to url and returns the reply text.
     * @throws IOException when the request fails or the reply is no HTTP success
     */
    public static String post(String url, Map<String, String> params, List<FormFile> files,
                              UploadListener listener) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        long total = 0;
        for (FormFile f : files) {
            total += Math.max(f.getLength(), 0);
        }
        Progress progress = new Progress(listener, total);
        for (FormFile f : files) {
            body.addFormDataPart(f.getParameterName(), f.getFilname(), new FilePart(f, progress));
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        try (Response response = OKhttpUtils.getInstance().getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            String reply = response.body() == null ? "" : response.body().string();
            if (listener != null) {
                listener.onUploadComplete();
            }
            return reply;
        }
    }

    /** Counts the bytes of all files and reports them as percents. */
    private static class Progress {
        final UploadListener listener;
        final long total;
        long sent;

        Progress(UploadListener listener, long total) {
            this.listener = listener;
            this.total = total;
        }

        void add(long n, long fileSent, long fileLength) {
            sent += n;
            if (listener == null) {
                return;
            }
            if (fileLength > 0) {
                listener.onSingleUploading((int) (fileSent * 100 / fileLength), (int) fileLength);
            }
            if (total > 0) {
                // 99 at most: 100 means the server has taken the file, which its reply tells.
                listener.onUploading((int) Math.min(99, sent * 100 / total));
            }
        }
    }

    /** A file part read from the FormFile's stream as it is written. */
    private static class FilePart extends RequestBody {
        private final FormFile file;
        private final Progress progress;

        FilePart(FormFile file, Progress progress) {
            this.file = file;
            this.progress = progress;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse(file.getContentType());
        }

        @Override
        public long contentLength() {
            return file.getLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            InputStream in = file.getInStream();
            try {
                byte[] buf = new byte[8192];
                long fileSent = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    sink.write(buf, 0, n);
                    fileSent += n;
                    progress.add(n, fileSent, file.getLength());
                }
            } finally {
                in.close();
            }
            if (progress.listener != null) {
                progress.listener.onSingleUploadComplete();
            }
        }
    }
}
