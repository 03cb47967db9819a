package com.github.shadowsocks.aidl;

/** Stand-in for the shadowsocks core's service interface; the app calls none of its members. */
public interface IShadowsocksService {
}
