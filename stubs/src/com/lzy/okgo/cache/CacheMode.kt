// Stand-in for OkGo 3.x (com.lzy.okgo.cache.CacheMode): cache modes; they are kept as settings, every request goes out.
package com.lzy.okgo.cache

enum class CacheMode { NO_CACHE, FIRST_CACHE_THEN_REQUEST }
