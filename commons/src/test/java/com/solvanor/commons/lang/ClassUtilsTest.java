/*
 * Checks that ClassUtils names the method calling it, fully qualified or bare.
 */
package com.solvanor.commons.lang;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class ClassUtilsTest {

    @Test
    void namesTheCallingClassAndMethod() {
        String self = ClassUtilsTest.class.getName();
        assertThat(ClassUtils.getAllCurrentMethodName()).isEqualTo(self + ".namesTheCallingClassAndMethod");
        // The supplied name replaces the method part, so "other" yields the test class name plus
        // ".other".
        assertThat(ClassUtils.getAllCustemMethodName("other")).isEqualTo(self + ".other");
        assertThat(ClassUtils.getCurrentMethodName()).isEqualTo("namesTheCallingClassAndMethod");
    }
}
