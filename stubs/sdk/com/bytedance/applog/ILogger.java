// Stand-in for the ByteDance AppLog SDK (not served by any registry): only the members the SDK calls.
package com.bytedance.applog;

public interface ILogger {
    void log(String s, Throwable throwable);
}
