package com.pelrolin.fragment.mine;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/** 判断日志文件的编码：先看 BOM，再看是否为合法 UTF-8，否则按 GBK。 */
public class LogFileCharset {

    public static String getCharset(String path) {
        byte[] head = new byte[4096];
        int len;
        try (InputStream in = new FileInputStream(path)) {
            len = in.read(head);
        } catch (IOException e) {
            return "GBK";
        }
        if (len <= 0) {
            return "UTF-8";
        }
        if (len >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF) {
            return "UTF-8";
        }
        if (len >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
            return "UTF-16LE";
        }
        if (len >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
            return "UTF-16BE";
        }
        // 末尾可能截断了一个多字节字符：去掉最后不完整的几个字节再判断
        int end = len;
        while (end > 0 && end > len - 3 && (head[end - 1] & 0xC0) == 0x80) {
            end--;
        }
        if (end > 0 && end < len && (head[end - 1] & 0xC0) == 0xC0) {
            end--;
        }
        try {
            StandardCharsets.UTF_8.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(head, 0, len == 4096 ? end : len));
            return "UTF-8";
        } catch (CharacterCodingException e) {
            return "GBK";
        }
    }
}
