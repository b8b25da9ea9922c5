/*
 * Loads a temporary properties file through PropertiesUtil.loadConfig and reads URL. It then
 * deletes the file and expects the same path to give an empty Properties, not null or an
 * exception.
 */
package com.welsara.framework.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

public class PropertiesUtilTest {

    @Test
    public void readsFileAndGivesEmptyWhenMissing() throws Exception {
        File file = File.createTempFile("bluespace", ".properties");
        Files.write(file.toPath(), "URL=http://localhost:8080/\n".getBytes());
        assertEquals("http://localhost:8080/", PropertiesUtil.loadConfig(file.getPath()).getProperty("URL"));
        file.delete();
        Properties missing = PropertiesUtil.loadConfig(file.getPath());
        assertTrue(missing.isEmpty());
    }
}
