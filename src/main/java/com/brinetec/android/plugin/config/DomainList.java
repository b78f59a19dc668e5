/*
 * Holds only a fixed, ordered array of three host names and no logic; final fixes the array
 * reference, not its elements.
 */
package com.brinetec.android.plugin.config;

/**
 * Release servers, tried in turn by PluginConfig.switchDomain. The real hosts are remote servers
 * that can't be had here: these are placeholders under .example.
 */
public class DomainList {

	public static final String[] DOMAINS = {
		"gw1.gateway.example",
		"gw2.gateway.example",
		"gw3.gateway.example"
	};

}
