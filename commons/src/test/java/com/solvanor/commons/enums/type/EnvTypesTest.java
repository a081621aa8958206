/*
 * Checks that EnvTypes.getObject matches short names in any case, and returns null for unknown or
 * null input.
 */
package com.solvanor.commons.enums.type;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class EnvTypesTest {

    @Test
    void getObjectMatchesTheShortValueIgnoringCase() {
        assertThat(EnvTypes.getObject("PROD")).isSameAs(EnvTypes.PRODUCTION);
        assertThat(EnvTypes.getObject("Dev")).isSameAs(EnvTypes.DEVELOP);
        assertThat(EnvTypes.getObject("unknown")).isNull();
        assertThat(EnvTypes.getObject(null)).isNull();
        // toString gives the short value, e.g. stag for STAGING.
        assertThat(EnvTypes.STAGING.toString()).isEqualTo("stag");
    }
}
