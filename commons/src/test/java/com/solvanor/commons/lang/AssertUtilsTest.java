/*
 * Checks each AssertUtils family with one passing and one failing input. Every failure must be an
 * IllegalArgumentException carrying exactly the message passed. The second test covers the array
 * forms, which check each element, and the Map form of notNull, which also rejects an empty map.
 */
package com.solvanor.commons.lang;

import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.assertj.core.api.ThrowableAssert.ThrowingCallable;
import org.junit.jupiter.api.Test;

class AssertUtilsTest {

    /**
     * Shared failure check on both the exception type and the exact message bad.
     */
    private static void fails(ThrowingCallable call) {
        assertThatThrownBy(call).isInstanceOf(IllegalArgumentException.class).hasMessage("bad");
    }

    @Test
    void eachFamilyLetsGoodInputThroughAndRejectsBadInputWithTheMessage() {
        assertThatCode(() -> {
            AssertUtils.notBlank("a", "bad");
            AssertUtils.notEmpty(Collections.singletonList("a"), "bad");
            AssertUtils.notNull(new Object(), "bad");
            AssertUtils.notFalse(true, "bad");
            AssertUtils.notTrue(false, "bad");
        }).doesNotThrowAnyException();

        // A string of one space fails notBlank, not only the empty string.
        fails(() -> AssertUtils.notBlank(" ", "bad"));
        fails(() -> AssertUtils.notEmpty(Collections.emptyList(), "bad"));
        // The cast selects the Object overload among notNull's several.
        fails(() -> AssertUtils.notNull((Object) null, "bad"));
        fails(() -> AssertUtils.notFalse(false, "bad"));
        fails(() -> AssertUtils.notTrue(true, "bad"));
    }

    @Test
    void arrayFormsCheckEachElementAndNotNullMapRejectsAnEmptyMap() {
        List<String> filled = Collections.singletonList("a");
        // notNull on an array accepts an empty collection as an element; only a null element
        // fails, as the next line shows.
        assertThatCode(() -> AssertUtils.notNull(new Collection<?>[] {Collections.emptyList()}, "bad"))
                .doesNotThrowAnyException();
        fails(() -> AssertUtils.notNull(new Collection<?>[] {filled, null}, "bad"));
        // notEmpty instead fails on the empty second list.
        fails(() -> AssertUtils.notEmpty(new List<?>[] {filled, Arrays.asList()}, "bad"));
        fails(() -> AssertUtils.notNull(Collections.<String, String>emptyMap(), "bad"));
        // The cast picks the Map overload, which accepts a filled map.
        assertThatCode(() -> AssertUtils.notNull((Map<String, String>) Collections.singletonMap("k", "v"), "bad"))
                .doesNotThrowAnyException();
    }
}
