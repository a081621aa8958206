/*
 * Checks ArrayUtils.isEmpty and isNotEmpty for collections and maps. Null counts as empty, and
 * isNotEmpty is always the opposite.
 */
package com.solvanor.commons.lang;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ArrayUtilsTest {

    @Test
    void nullAndEmptyCollectionsAndMapsAreEmpty() {
        // The casts pick the Collection or the Map overload for null, which would otherwise be
        // ambiguous.
        assertThat(ArrayUtils.isEmpty((Collection<?>) null)).isTrue();
        assertThat(ArrayUtils.isEmpty(Collections.emptyList())).isTrue();
        assertThat(ArrayUtils.isNotEmpty(Collections.singletonList("a"))).isTrue();
        assertThat(ArrayUtils.isNotEmpty((Collection<?>) null)).isFalse();

        assertThat(ArrayUtils.isEmpty((Map<?, ?>) null)).isTrue();
        assertThat(ArrayUtils.isEmpty(Collections.emptyMap())).isTrue();
        assertThat(ArrayUtils.isNotEmpty(Collections.singletonMap("k", "v"))).isTrue();
        assertThat(ArrayUtils.isNotEmpty(Collections.emptyMap())).isFalse();
    }
}
