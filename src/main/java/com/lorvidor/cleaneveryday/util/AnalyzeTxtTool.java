/*
 * Downloads the body of a URL as text in one static call. It opens a connection, sends an empty
 * request body, reads the response line by line and returns the joined lines, or null. Every
 * exception is caught and printed, so a caller sees failure only as a null result.
 */
package com.lorvidor.cleaneveryday.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

public class AnalyzeTxtTool {

    public static String fetchText(String path) {
        PrintWriter out = null;
        BufferedReader in = null;
        // The buffer collects the lines. result stays null unless a non-empty body is read.
        StringBuffer sb = new StringBuffer();
        String result = null;
        try {
            URL realUrl = new URL(path);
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
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            // Newlines go only between lines, so a two-line response "a" and "b" comes back as
            // "a\nb" with no trailing newline, and any \r\n endings become \n.
            boolean firstLine = true;
            while ((line = in.readLine()) != null) {
                if (!firstLine) {
                    sb.append('\n');
                }
                firstLine = false;
                sb.append(line);
                System.out.println(line);
            }
            if (sb.length() > 0) {
                // A body that is exactly the text "null" is treated like no body and leaves the
                // result null.
                if (!"null".equals(sb.toString()) && !"".equals(sb.toString())) {
                    result = sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, so they are released even when reading throws. A
            // failure to close is printed and does not change the returned value.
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
