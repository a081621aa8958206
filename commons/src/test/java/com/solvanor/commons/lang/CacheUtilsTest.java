package com.solvanor.commons.lang;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.cache.Cache;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;

class CacheUtilsTest {

    /**
     * JUnit 5 builds a new test instance per method by default, so each test gets its own manager
     * and an empty cache.
     */
    private final ConcurrentMapCacheManager manager = new ConcurrentMapCacheManager("users");
    private final Cache cache = manager.getCache("users");

    @Test
    void clearEvictsOnlyTheKeyBuiltFromTheSameParts() {
        String key = CacheUtils.generate("UserService", "find", 7);
        cache.put(key, "kim");

        // The key was built from the int 7 but clear gets strings; "8" leaves the entry in place,
        // while the later "7" evicts it, so both forms must produce the same key.
        CacheUtils.clear(manager, "users", "UserService", "find", "8");
        assertThat(cache.get(key)).isNotNull();

        CacheUtils.clear(manager, "users", "UserService", "find", "7");
        assertThat(cache.get(key)).isNull();
        // A trailing null part changes the key, so null parts are not dropped.
        assertThat(CacheUtils.generate("UserService", "find", 7, null)).isNotEqualTo(key);
    }

    @Test
    void clearAllEmptiesTheCache() {
        cache.put(CacheUtils.generate("UserService", "list"), "all");
        CacheUtils.clearAll(manager, "users");
        assertThat(cache.get(CacheUtils.generate("UserService", "list"))).isNull();
        // A null varargs array gives the same key as passing no extra parts.
        assertThat(CacheUtils.generate("A", "b")).isEqualTo(CacheUtils.generate("A", "b", (Object[]) null));
    }
}
