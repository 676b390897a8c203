package com.mellatix.cloudprinter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import standin.PrintServers;

/** Runs the stand-in print servers, with the API key "test-key", around a test class. */
public abstract class WithPrintServers {

    protected static PrintServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new PrintServers("test-key").start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void clearJobs() {
        servers.jobs.clear();
    }
}
