package com.github.shadowsocks.aidl;

/** Stand-in for the shadowsocks core's traffic counters; the app reads none of them. */
public class TrafficStats {
}
