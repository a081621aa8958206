/*
 * Checks that BooleanUtils turns true and false into the text pairs Y/N, YES/NO and ON/OFF, and
 * into one of two given objects.
 */
package com.solvanor.commons.lang;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class BooleanUtilsTest {

    @Test
    void booleansBecomeTheirTextsAndObjects() {
        assertThat(BooleanUtils.toStringYN(true)).isEqualTo("Y");
        assertThat(BooleanUtils.toStringYN(false)).isEqualTo("N");
        assertThat(BooleanUtils.toStringYesNo(true)).isEqualTo("YES");
        assertThat(BooleanUtils.toStringYesNo(false)).isEqualTo("NO");
        assertThat(BooleanUtils.toStringOnOff(true)).isEqualTo("ON");
        assertThat(BooleanUtils.toStringOnOff(false)).isEqualTo("OFF");
        // A fresh object lets isSameAs prove that the true branch returns the given instance
        // itself, not merely an equal one.
        Object yes = new Object();
        assertThat(BooleanUtils.toObject(true, yes, null)).isSameAs(yes);
        assertThat(BooleanUtils.toObject(false, yes, null)).isNull();
    }
}
