/*
 * Fetches the body at a URL as text. It opens a URLConnection with output enabled and flushes an
 * empty body, which turns an HTTP request into a POST. It then reads the response line by line,
 * joins the lines with '\n' and returns the text. It returns null on any failure, on an empty body
 * or on a body that is exactly "null".
 */
package com.lorvidor.browser.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

public class AnalyzeTxtTool {

    /**
     * 向指定URL发送请求并读取响应文本
     *
     * @param url
     *            发送请求的URL
     * @return URL 所代表远程资源的响应结果
     */
    public static String fetchUrlText(String url) {
        String result = null;
        PrintWriter out = null;
        BufferedReader in = null;
        // Lines accumulate here; readLine strips each line's terminator, so the original line
        // endings are not kept.
        StringBuffer sb = new StringBuffer();
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();

            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流

            out = new PrintWriter(conn.getOutputStream());

            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn
                    .getInputStream()));
            String line;
            // The flag puts the separator between lines only, so lines "a" and "b" become "a\nb"
            // with no trailing newline.
            boolean firstLine = true;
            while ((line = in.readLine()) != null) {
                if (!firstLine) {
                    sb.append('\n');
                }
                firstLine = false;
                sb.append(line);
                // Each response line is also printed to standard output as it is read.
                System.out.println(line);
            }
            // result is assigned only here, after the whole body is read, so a failure partway
            // through still returns null.
            if (sb.length() > 0 && !"null".equals(sb.toString())
                    && !"".equals(sb.toString())) {
                result = sb.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 使用finally块来关闭输出流、输入流
        finally {
            // Both streams are closed whether or not the request succeeded; an IOException while
            // closing is printed and does not change result.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

}
