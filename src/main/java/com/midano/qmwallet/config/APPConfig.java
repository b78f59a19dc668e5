/*
 * Static mutable fields shared by the whole process; ISHIDE starts false and both ids start at 0
 * until they are set.
 */
package com.midano.qmwallet.config;

/**
 * Agent numbers read from the string resources at start, and the hide mode that the server's
 * version check turns on.
 */
public class APPConfig {
    public static int AgentID;
    public static int BusinessAgentID;
    public static boolean ISHIDE = false;
}
