/*
 * Pins down BlurObject's conversions: text to int by number parsing and truncation, booleans by
 * sign or by the word true, and containers only when the declared constructor type matches.
 */
package com.welsara.framework.util.collection;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BlurObjectTest {

    @Test
    public void textIsParsedAsNumberAndTruncated() {
        assertEquals(3, new BlurObject("3.9").asInt());
        assertEquals(1000, new BlurObject("1e3").asInt());
        assertEquals(0, new BlurObject("abc").asInt());
        // 4294967297 is 2^32 + 1, so narrowing the long to int keeps the low 32 bits and gives 1.
        assertEquals(1, new BlurObject(4294967297L).asInt());
    }

    @Test
    public void booleansFollowSignAndText() {
        assertTrue(new BlurObject(5).asBoolean());
        assertFalse(new BlurObject(-1).asBoolean());
        assertTrue(new BlurObject("TRUE").asBoolean());
        // Text gives true only as the word, so "1" counts as false.
        assertFalse(new BlurObject("1").asBoolean());
    }

    @Test
    public void containersOnlyByDeclaredType() {
        Map<String, String> m = new HashMap<>();
        assertSame(m, new BlurObject(m).asMap());
        // Cast to Object, the same map picks the Object constructor, so asMap gives null.
        assertNull(new BlurObject((Object) m).asMap());
        assertEquals("", new BlurObject(m).asString());
        assertEquals("5", new BlurObject(new BlurObject(5)).asString());
    }
}
