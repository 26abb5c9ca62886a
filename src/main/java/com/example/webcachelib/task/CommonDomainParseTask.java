/*
 * Reads a local JSON file on a background thread and treats each entry of its commonResource array
 * as a URL to download into to8toWebCache/common under the app's files directory. Each URL gets
 * its own three-thread executor that runs one DownloadUrlTask. That task fetches the URL with
 * OkHttp, writes the body over the target file, and then updates or inserts a CommonResourceInfo
 * record of the URL and absolute path through the cache manager's database manager. Read, parse
 * and download errors are swallowed, so doInBackground returns null in every case.
 */
package com.example.webcachelib.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.webcachelib.core.CacheManager;
import com.example.webcachelib.core.To8toWebCache;
import com.example.webcachelib.model.CommonResourceInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonDomainParseTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... strings) {
        // The first argument is the JSON file path, and executing with no arguments throws here
        // because this line is outside the try.
        String commonJsonPath = strings[0];
        File commonJsonFile = new File(commonJsonPath);
        if (!commonJsonFile.exists()){
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(commonJsonFile));
            try {
                byte[] buf = new byte[4096];
                int len = -1;
                while ((len = bis.read(buf)) > 0) {
                    bos.write(buf,0,len);
                }
            } finally {
                bis.close();
            }
            // toString decodes the collected bytes with the platform default charset.
            String jsonStr = bos.toString();
            //解析jsonStr，获取公共资源域名的信息
            JSONObject rootJsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = rootJsonObject.getJSONArray("commonResource");
            // The directory and any missing parents are created before downloads start.
            File output = new File(To8toWebCache.getsInstance().getContext().getFilesDir(),"to8toWebCache" + File.separator + "common");
            if (!output.exists()){
                output.mkdirs();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                String url = jsonArray.get(i).toString();
                //开始下载
                File outputFile = new File(output, url.replace("/",""));
                ScheduledThreadPoolExecutor threadPoolExecutor = new ScheduledThreadPoolExecutor(3);
                threadPoolExecutor.submit(new DownloadUrlTask(outputFile, url));
                // shutdown still lets the already submitted download run, and afterward the pool's
                // threads can end.
                threadPoolExecutor.shutdown();
            }
            return null;
        }catch (Exception e){
            //解析错误

        }
        return null;
    }


    /**
     * Downloads one URL into one file and then records the pair in the database.
     */
    class DownloadUrlTask implements Runnable{

        File outputFile;
        String url;

        public DownloadUrlTask(File output, String url) {
            this.url = url;
            this.outputFile = output;
        }

        @Override
        public void run() {
            Response response = null;
            try {
                // A null or empty URL ends the task without making a request.
                if (TextUtils.isEmpty(url)){
                    return;
                }
                //get请求
                OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
                OkHttpClient okHttpClient = httpBuilder.build();
                Request.Builder requestBuilder = new Request.Builder();
                Request request = requestBuilder.url(url).build();

                response = okHttpClient.newCall(request).execute();
                // A non-2xx response leaves both the file and the database unchanged.
                if (response != null && response.isSuccessful()){
                    BufferedSource source = response.body().source();
                    if (!outputFile.exists()){
                        outputFile.createNewFile();
                    }
                    // processData returns true whenever the copy finishes without an exception, so
                    // a record is written after every complete copy.
                    if (processData(source,outputFile)){
                        //下载完成
                        CommonResourceInfo commonResourceInfo = new CommonResourceInfo(url,outputFile.getAbsolutePath());
                        // The record is updated when the query reports an existing one, and
                        // inserted otherwise.
                        if (CacheManager.getsInstance().getDatabaseManager().queryCommonResourceInfo(commonResourceInfo)){
                            CacheManager.getsInstance().getDatabaseManager().updateCommonResourceInfo(commonResourceInfo);
                        }else {
                            CacheManager.getsInstance().getDatabaseManager().insertCommonResourceInfo(commonResourceInfo);
                        }
                    }
                }
            } catch (Exception e) {
                //下载失败，忽略
            } finally {
                // Closing the response here releases it on success, on early failure and on
                // exception alike.
                if (response != null){
                    response.close();
                }
            }
        }

        /**
         * Copies the body into the file in 8192-byte chunks until end of stream, and any
         * IOException propagates to run, where it is ignored.
         */
        private boolean processData(BufferedSource source, File outputFile) throws IOException {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(source.inputStream());
            RandomAccessFile randomAccessFile = new RandomAccessFile(outputFile, "rw");
            try {
                // 清空旧内容，避免残留数据
                randomAccessFile.setLength(0);

                int len = -1;
                byte[] bytes = new byte[8192];
                while ((len = bufferedInputStream.read(bytes)) != -1){
                    randomAccessFile.write(bytes,0,len);
                }
            } finally {
                randomAccessFile.close();
            }
            return true;
        }
    }

}
