package com.zentelio.cr.config;

/**
 * The application's configuration manager; the console only holds a reference to it.
 */
public class ConfigMgr {
}
