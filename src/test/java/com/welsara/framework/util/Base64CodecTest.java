/*
 * Checks that Base64Codec encodes text as UTF-8 Base64 against a fixed value and decodes it back
 * unchanged.
 */
package com.welsara.framework.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class Base64CodecTest {

    @Test
    public void textIsUtf8Base64BothWays() {
        assertEquals("5Lit5paHYWI=", Base64Codec.encode("中文ab"));
        assertEquals("服务器未响应", Base64Codec.decode(Base64Codec.encode("服务器未响应")));
    }
}
